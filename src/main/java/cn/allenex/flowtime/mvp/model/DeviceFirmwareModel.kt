/*
 * Firmware release record that Gson fills from capitalised JSON keys and ORMLite stores as a row
 * of tb_firmware_version. Its properties are mutable and have defaults because both libraries set
 * values after building the instance.
 */
package cn.allenex.flowtime.mvp.model

import com.j256.ormlite.field.DatabaseField

import com.google.gson.annotations.SerializedName

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "tb_firmware_version")
class DeviceFirmwareModel {
    /**
     * Holds the server's ID; its column must be unique, but it is not the primary key.
     */
    @SerializedName("ID")
    @DatabaseField(columnName = "id",unique = true)
    var id=0
    @SerializedName("Model")
    @DatabaseField(columnName = "model")
    var model: String? = null
    @SerializedName("Version")
    @DatabaseField(columnName = "version")
    var version: String? = null
    @SerializedName("MinVersion")
    @DatabaseField(columnName = "min_version")
    var minVersion: String? = null
    @SerializedName("URL")
    @DatabaseField(columnName = "url")
    var url: String? = null
    @SerializedName("MD5")
    @DatabaseField(columnName = "md5")
    var md5: String? = null
    @SerializedName("Level")
    @DatabaseField(columnName = "level")
    var level=0
    @SerializedName("ReleaseNotes")
    @DatabaseField(columnName = "release_notes")
    var updateNotes:String?=null
    @DatabaseField(columnName = "filePath")
    var filePath: String? = null
    /**
     * ORMLite generates this primary key itself, separate from the unique id column above.
     */
    @DatabaseField(generatedId = true)
    var mId=0
}
