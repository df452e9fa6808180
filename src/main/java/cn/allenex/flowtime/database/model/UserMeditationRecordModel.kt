/*
 * Maps a user's meditation record between JSON, through Gson's SerializedName names, and the
 * tb_user_meditation_record table, through ORMLite columns. mId is the local generated key, while
 * id is the unique JSON "ID". Gson fills the fields and leaves the initializers in place for keys
 * the JSON lacks, so a missing "Diary" stays "". Session IDs have two forms: a JSON list that is
 * not stored and a single stored string column.
 */
package cn.allenex.flowtime.database.model

import com.j256.ormlite.field.DatabaseField

import com.google.gson.annotations.SerializedName

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "tb_user_meditation_record")
class UserMeditationRecordModel {
    @DatabaseField(generatedId = true)
    var mId = 0

    @SerializedName("AppVersion")
    @DatabaseField(columnName = "app_version")
    var appVersion: String = ""

    @SerializedName("Category")
    @DatabaseField(columnName = "category")
    var category: Int? = 0

    @SerializedName("CoherenceGoal")
    @DatabaseField(columnName = "coherence_goal")
    var coherenceGoal: Int = 0

    @SerializedName("CoherenceTime")
    @DatabaseField(columnName = "coherence_time")
    var coherenceTime: Int = 0

    @SerializedName("Deleted")
    @DatabaseField(columnName = "is_deleted")
    var deleted = false

    @SerializedName("Diary")
    @DatabaseField(columnName = "diary")
    var diary: String = ""

    @SerializedName("EndTime")
    @DatabaseField(columnName = "end_time")
    var endTime: String = ""

    @SerializedName("ID")
    @DatabaseField(columnName = "id", unique = true)
    var id = 0

    @SerializedName("Lesson")
    @DatabaseField(columnName = "lesson")
    var lesson = 0

    @SerializedName("MeditationGoal")
    @DatabaseField(columnName = "meditation_goal")
    var meditationGoal = 0

    @SerializedName("MeditationTime")
    @DatabaseField(columnName = "meditation_time")
    var meditationTime: Int = 0

    @SerializedName("Platform")
    @DatabaseField(columnName = "platform")
    var platform: Int = 0

    /**
     * No SerializedName, so Gson uses "localStartTime", which makes it stored only under its
     * column name.
     */
    @DatabaseField(columnName = "local_start_time")
    var localStartTime: String? = null

    @SerializedName("StartTime")
    @DatabaseField(columnName = "start_time")
    var startTime: String = ""

    /**
     * Not a column, so this list is lost on save and is null after a load; the stored form is
     * sessionsInDB.
     */
    @SerializedName("Sessions")
    var sessions: List<String>? = null

    @DatabaseField(columnName = "session_ids")
    var sessionsInDB: String? = null


    @SerializedName("User")
    @DatabaseField(columnName = "user")
    var user: Int = 0

    @SerializedName("MeditationTags")
    @DatabaseField(columnName = "tags")
    var meditationTags: Int? = 0

    @SerializedName("AppInfo")
    @DatabaseField(columnName = "app_info")
    var appInfo: Int? = null

    /**
     * Omits sessions and sessionsInDB, and prints meditationTags under the label "meditationTag".
     */
    override fun toString(): String {
        return "UserMeditationRecordModel(mId=$mId, appVersion='$appVersion', category=$category, coherenceGoal=$coherenceGoal, coherenceTime=$coherenceTime, deleted=$deleted, diary='$diary', endTime='$endTime', id=$id, lesson=$lesson, meditationGoal=$meditationGoal, meditationTime=$meditationTime, platform=$platform, localStartTime=$localStartTime, startTime='$startTime', user=$user, meditationTag=$meditationTags, appInfo=$appInfo)"
    }


}
