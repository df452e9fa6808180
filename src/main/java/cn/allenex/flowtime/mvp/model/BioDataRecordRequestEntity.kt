/*
 * Mutable record of one session's summary values, with every field nullable and starting null.
 */
package cn.allenex.flowtime.mvp.model

class BioDataRecordRequestEntity {
    var AppVersion: String? = null
    var Platform: Int? = null
    var Version: String? = null
    var User: Int? = null
    /**
     * Start and end times are kept as strings, so their format is set wherever they are filled in.
     */
    var StartTime: String? = null
    var EndTime: String? = null
    var CoherenceGoal: Int? = null
    var CoherenceTime: Int? = null
    var UserMeditationRecord: Int? = null
    var SessionID: String? = null
    /**
     * Attention, heart rate and relaxation each carry an average, minimum and maximum, while HRV
     * and pressure carry only an average.
     */
    var AttentionAvg: Float? = null
    var AttentionMin: Float? = null
    var AttentionMax: Float? = null
    var HRAvg: Float? = null
    var HRMin: Float? = null
    var HRMax: Float? = null
    var RelaxationAvg: Float? = null
    var RelaxationMin: Float? = null
    var RelaxationMax: Float? = null
    var HRVAvg: Float? = null
    var PressureAvg: Float? = null
}
