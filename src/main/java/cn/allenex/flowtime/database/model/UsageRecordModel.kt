/*
 * Holds one usage record as a tb_usage_record row, a Gson-mapped JSON object and a list entry for
 * a multi-item RecyclerView adapter. Fields without SerializedName use their Kotlin names in JSON.
 * Fields without DatabaseField, listItemType and isSelected, exist only in memory.
 */
package cn.allenex.flowtime.database.model

import com.j256.ormlite.field.DatabaseField

import com.google.gson.annotations.SerializedName

import com.j256.ormlite.table.DatabaseTable

import com.chad.library.adapter.base.entity.MultiItemEntity

@DatabaseTable(tableName = "tb_usage_record")
class UsageRecordModel : MultiItemEntity {
    @DatabaseField(generatedId = true)
    var mId = 0

    /**
     * Nullable so that a record with no ACSession keeps null instead of 0.
     */
    @SerializedName(value = "ACSession")
    @DatabaseField(columnName = "ac_session_id")
    var acSession: Int? = null

    /**
     * Unique column, so two rows cannot share the same JSON "ID"; mId stays the local key.
     */
    @SerializedName(value = "ID")
    @DatabaseField(columnName = "id", unique = true)
    var id = 0

    @SerializedName(value = "MeditationRecord")
    @DatabaseField(columnName = "meditation_record_id")
    var meditationRecord = 0

    @SerializedName(value = "User")
    @DatabaseField(columnName = "user_id")
    var user = 0

    /**
     * Not a column, so a row loaded from the database reads back 0 here until it is set again.
     */
    var listItemType = 0

    /**
     * The adapter reads this to choose a layout per row; it always mirrors listItemType.
     */
    override val itemType: Int
        get() = listItemType

    /**
     * Not stored, so it resets to false on every load.
     */
    var isSelected = false

    @SerializedName(value = "Deleted")
    @DatabaseField(columnName = "is_deleted")
    var isDeleted = false

    @SerializedName(value = "CreatedAt")
    @DatabaseField(columnName = "create_time")
    var createdAt: String = ""

    /**
     * Without SerializedName, Gson reads and writes this as "startTime", as it does for every
     * field below.
     */
    @DatabaseField(columnName = "start_time")
    var startTime: String = ""

    @DatabaseField(columnName = "local_start_time")
    var localStartTime: String = ""

    @DatabaseField(columnName = "end_time")
    var endTime: String = ""

    @DatabaseField(columnName = "meditation_time")
    var meditationTime = 0

    @DatabaseField(columnName = "meditation_goal")
    var meditationGoal = 0

    @DatabaseField(columnName = "coherence_time")
    var coherenceTime = 0

    @DatabaseField(columnName = "coherence_goal")
    var coherenceGoal = 0

    @DatabaseField(columnName = "session_id")
    var sessionId: String? = null

    @DatabaseField(columnName = "report_version")
    var reportVersion: String? = null

    @DatabaseField(columnName = "device_type")
    var deviceType: String? = null

    @DatabaseField(columnName = "lesson_id")
    var lessonId = 0

    @DatabaseField(columnName = "report_json")
    var reportJson: String? = null

    @DatabaseField(columnName = "is_sample")
    var isSample = false

    @DatabaseField(columnName = "is_sync")
    var isSync = false

    /**
     * Leaves out the session, report, device, lesson and sync columns, so two records can print
     * the same and still differ.
     */
    override fun toString(): String {
        return "UsageRecord(mId=$mId, acSession=$acSession, id=$id, meditationRecord=$meditationRecord, user=$user, listItemType=$listItemType, isSelected=$isSelected, isDeleted=$isDeleted, isSample=$isSample, createdAt=$createdAt, startTime=$startTime, endTime=$endTime, meditationTime=$meditationTime, meditationGoal=$meditationGoal, coherenceTime=$coherenceTime, coherenceGoal=$coherenceGoal)"
    }
}
