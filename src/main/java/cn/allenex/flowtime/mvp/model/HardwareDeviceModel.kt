/*
 * The same object is Gson's target for a device sent by the server and a row of
 * tb_hardware_device. Each field carries both its JSON key and its column, so a parsed device can
 * be stored as it is.
 */
package cn.allenex.flowtime.mvp.model

import com.google.gson.annotations.SerializedName

import com.j256.ormlite.field.DatabaseField

import com.j256.ormlite.table.DatabaseTable

/**
 * A headband or cushion bound to an account, as the server returns it; mId is the local key and
 * id the server ID, owner the user it is stored for.
 */
@DatabaseTable(tableName = "tb_hardware_device")
class HardwareDeviceModel {
    /**
     * Declares no server key; ORMLite fills it when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    var mId = 0

    @SerializedName("ID")
    @DatabaseField(columnName = "id")
    var id = 0

    /**
     * The string fields start as "", so when a key is missing from the JSON the field holds an
     * empty string rather than null.
     */
    @SerializedName("DeviceID")
    @DatabaseField(columnName = "device_id")
    var deviceID: String = ""

    @SerializedName("MAC")
    @DatabaseField(columnName = "mac")
    var mac: String = ""

    @SerializedName("Model")
    @DatabaseField(columnName = "model")
    var model: String = ""

    @SerializedName("Type")
    @DatabaseField(columnName = "type")
    var type: String = ""

    @SerializedName("Version")
    @DatabaseField(columnName = "version")
    var version: String = ""

    @SerializedName("Owner")
    @DatabaseField(columnName = "owner")
    var owner = 0
}
