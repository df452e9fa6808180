package app.bootstrap

/**
 * Device combinations, each paired with a mutable text label in type.
 */
enum class DeviceType(var type: String) {
    NONE(""),
    HEADBAND("Headband"),
    CUSHION("Cushion"),
     HEADBAND_AND_CUSHION("Headband_Cushion")
}
