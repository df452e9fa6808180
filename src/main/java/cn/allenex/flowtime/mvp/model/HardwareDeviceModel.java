package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A headband or cushion bound to the account (hardware/device), also stored locally per owner.
 */
@DatabaseTable(tableName = "tb_hardware_device")
public class HardwareDeviceModel {
    @DatabaseField(generatedId = true)
    private int mId;
    @SerializedName("ID")
    @DatabaseField(columnName = "id")
    private int id;
    @SerializedName("Owner")
    @DatabaseField(columnName = "owner")
    private int owner;
    @SerializedName("DeviceID")
    @DatabaseField(columnName = "device_id")
    private String deviceID;
    @SerializedName("MAC")
    @DatabaseField(columnName = "mac")
    private String mac;
    @SerializedName("Model")
    @DatabaseField(columnName = "model")
    private String model;
    @SerializedName("Type")
    @DatabaseField(columnName = "type")
    private String type;
    @SerializedName("Version")
    @DatabaseField(columnName = "version")
    private String version;

    public int getMId() { return mId; }
    public void setMId(int mId) { this.mId = mId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getOwner() { return owner; }
    public void setOwner(int owner) { this.owner = owner; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
