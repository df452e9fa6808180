/*
 * Gson serializes the four fields under the server's capitalized keys. Only setters exist because
 * Gson reads the fields by reflection, and a field that is never set stays null.
 */
package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST hardware/device/.
 */
public class HardwareDevicePostModel {
    @SerializedName("Type")
    private String type;
    @SerializedName("MAC")
    private String mac;
    @SerializedName("Version")
    private String version;
    @SerializedName("Model")
    private String model;

    public void setType(String type) { this.type = type; }
    public void setMAC(String mac) { this.mac = mac; }
    public void setVersion(String version) { this.version = version; }
    public void setModel(String model) { this.model = model; }
}
