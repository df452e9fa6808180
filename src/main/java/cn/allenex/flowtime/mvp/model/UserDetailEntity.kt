/*
 * Holds nine mutable properties; because they are var, an instance's equals and hashCode results
 * change when a field is reassigned, and copy still takes all nine.
 */
package cn.allenex.flowtime.mvp.model

data class UserDetailEntity(
    var Birth: String,
    var Gender: String,
    var ID: Int,
    var WhenMeditationStartOffset: Int,
    var MeditationOften: String,
    var Name: String,
    var WhenMeditationStart: String,
    var DeviceStatus: Int,
    var Tags: List<Int>
) {
    // Tags are not printed
    override fun toString(): String {
        return "UserDetailEntity(Birth='$Birth', Gender='$Gender', ID=$ID, WhenMeditationStartOffset=$WhenMeditationStartOffset, MeditationOften='$MeditationOften', Name='$Name', WhenMeditationStart='$WhenMeditationStart', DeviceStatus=$DeviceStatus)"
    }
}
