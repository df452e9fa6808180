/*
 * Holds one stored user profile as an ORMLite row of tb_user, with each field mapped to the column
 * its annotation names. ORMLite reads and writes the fields directly, so the getters and setters
 * serve app code only, and renaming a field leaves its column unchanged while columnName stays.
 * Int columns read back as 0 when never set, and string columns read back as null.
 */
package cn.allenex.flowtime.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local profile row. mId is the local key; user_id is the account the profile belongs to and id
 * the server's user-detail id.
 */
@DatabaseTable(tableName = "tb_user")
public class UserModel {
    /**
     * ORMLite assigns this when the row is created, so an object not yet inserted still holds 0
     * here.
     */
    @DatabaseField(generatedId = true)
    private int mId;
    @DatabaseField(columnName = "id")
    private int id;
    @DatabaseField(columnName = "user_id")
    private int userId;
    @DatabaseField(columnName = "user_name")
    private String userName;
    /**
     * Kept as text; this class does no parsing or format check, so whatever string is set is
     * stored as it is.
     */
    @DatabaseField(columnName = "birth")
    private String birth;
    @DatabaseField(columnName = "gender")
    private String gender;
    /**
     * medStart and medOften are strings and medOffset an int; their values pass through unchanged,
     * and nothing here ties them to one another.
     */
    @DatabaseField(columnName = "med_start")
    private String medStart;
    @DatabaseField(columnName = "med_offset")
    private int medOffset;
    @DatabaseField(columnName = "med_often")
    private String medOften;
    @DatabaseField(columnName = "profile_image_url")
    private String profileImageUrl;
    @DatabaseField(columnName = "social_type")
    private int socialType;
    @DatabaseField(columnName = "device_status")
    private int deviceStatus;
    /**
     * A single string column; building the value before it is set and splitting it after it is
     * read are left to the caller.
     */
    @DatabaseField(columnName = "tags")
    private String tags;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMedStart() {
        return medStart;
    }

    public void setMedStart(String medStart) {
        this.medStart = medStart;
    }

    public int getMedOffset() {
        return medOffset;
    }

    public void setMedOffset(int medOffset) {
        this.medOffset = medOffset;
    }

    public String getMedOften() {
        return medOften;
    }

    public void setMedOften(String medOften) {
        this.medOften = medOften;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getSocialType() {
        return socialType;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
