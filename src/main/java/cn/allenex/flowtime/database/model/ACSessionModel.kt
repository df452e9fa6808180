/*
 * Maps a hardware session record between JSON, through Gson's SerializedName names, and the
 * tb_hardware_session table, through ORMLite columns. mId is the local generated key, while id
 * carries the JSON "ID" and is declared unique. A second insert with the same id is therefore
 * refused by the table.
 */
package cn.allenex.flowtime.database.model

import com.j256.ormlite.field.DatabaseField

import com.google.gson.annotations.SerializedName

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "tb_hardware_session")
class ACSessionModel {
    @DatabaseField(generatedId = true)
    var mId = 0

    @SerializedName("ID")
    @DatabaseField(columnName = "id", unique = true)
    var id = 0

    @SerializedName("SessionID")
    @DatabaseField(columnName = "session_id")
    var sessionID: String? = null
    /**
     * True only for status 1 together with reportStatus 0; for example, status 1 with reportStatus
     * 1 gives false.
     */
    fun isSessionActive(): Boolean {
        return status == 1 && reportStatus == 0
    }

    @SerializedName("Status")
    @DatabaseField(columnName = "status")
    var status = 0

    @SerializedName("StartTime")
    @DatabaseField(columnName = "start_time")
    var startTime: String = ""

    @SerializedName("EndTime")
    @DatabaseField(columnName = "end_time")
    var endTime: String = ""

    @SerializedName("ReportStatus")
    @DatabaseField(columnName = "report_status")
    var reportStatus = 0

    @SerializedName("User")
    @DatabaseField(columnName = "user")
    var user = 0

    @SerializedName("Device")
    @DatabaseField(columnName = "device")
    var device = 0

}
