/*
 * A plain holder with public Java fields; every value stays null until the session sets it, so
 * readers must allow for null.
 */
package app.session

/**
 * What one meditation session keeps for its record: when it started and ended (formatted local
 * time) and the name of the data file its report is filed under.
 */
class ConnectionState {
    @JvmField
    var startTime: String? = null
    @JvmField
    var endTime: String? = null
    @JvmField
    var fileName: String? = null
}
