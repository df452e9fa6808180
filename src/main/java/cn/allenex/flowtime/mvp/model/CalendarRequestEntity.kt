/*
 * Mutable per-date entry pairing meditation and coherence times with their goals for one user.
 */
package cn.allenex.flowtime.mvp.model

class CalendarRequestEntity {
    var Date: String? = null

    var MeditationTime: Int? = null
    var MeditationGoal: Int? = null
    var CoherenceTime: Int? = null
    var CoherenceGoal: Int? = null
    var User: Int? = null
    /**
     * Unlike the nullable fields, Deleted always has a value and starts false.
     */
    var Deleted = false

    /**
     * Lists each field by hand because this is not a data class, so new fields must be added here
     * too.
     */
    override fun toString(): String {
        return "CalendarRequestEntity(Date=$Date, MeditationTime=$MeditationTime, MeditationGoal=$MeditationGoal, CoherenceTime=$CoherenceTime, CoherenceGoal=$CoherenceGoal, User=$User, Deleted=$Deleted)"
    }


}
