/*
 * Holds one lesson record for both Gson and ORMLite: each field declares its server key and its
 * tb_user_lesson column side by side, and ORMLite uses the fields directly. The transient fields
 * carry list state only. The class implements MultiItemEntity so that a multi-type adapter picks
 * each item's layout from getItemType.
 */
package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One finished lesson of a user. mId is the local key, id the server record id (record_id);
 * userBioDataRecord points at the session's meditation summary, 0 when there is none.
 */
@DatabaseTable(tableName = "tb_user_lesson")
public class UserLessonEntity implements com.chad.library.adapter.base.entity.MultiItemEntity {
    /**
     * Stays 0 until ORMLite inserts the row.
     */
    @DatabaseField(generatedId = true)
    private int mId;

    /**
     * A long, so server record ids past the int range survive; it maps the server's ID key onto
     * the record_id column.
     */
    @SerializedName("ID")
    @DatabaseField(columnName = "record_id")
    private long id;

    @SerializedName("User")
    @DatabaseField(columnName = "user")
    private int user;

    @SerializedName("Lesson")
    @DatabaseField(columnName = "lesson")
    private int lesson;

    @SerializedName("UserBioDataRecord")
    @DatabaseField(columnName = "user_bio_data_record")
    private long userBioDataRecord;

    /**
     * startTime and localStartTime are both kept as the strings received; this class parses
     * neither and keeps no link between them.
     */
    @SerializedName("StartTime")
    @DatabaseField(columnName = "start_time")
    private String startTime;

    @SerializedName("LocalStartTime")
    @DatabaseField(columnName = "local_start_time")
    private String localStartTime;

    @SerializedName("MeditationTime")
    @DatabaseField(columnName = "meditation_time")
    private int meditationTime;

    @SerializedName("MeditationGoal")
    @DatabaseField(columnName = "meditation_goal")
    private int meditationGoal;

    @SerializedName("CoherenceTime")
    @DatabaseField(columnName = "coherence_time")
    private int coherenceTime;

    @SerializedName("AppVersion")
    @DatabaseField(columnName = "app_version")
    private String appVersion;

    /**
     * The server key Deleted and the column is_delete have different names, so renaming one side
     * changes only that side's mapping.
     */
    @SerializedName("Deleted")
    @DatabaseField(columnName = "is_delete")
    private boolean deleted;

    /**
     * Declares no SerializedName, unlike the server fields, but is stored in is_sample; a new
     * object holds false until it is set.
     */
    @DatabaseField(columnName = "is_sample")
    private boolean sampleData;

    /**
     * List selection state only; neither stored nor mapped from JSON.
     */
    private transient boolean isSelected;

    /**
     * List row type (1 marks a header row); neither stored nor mapped from JSON.
     */
    private transient int itemType;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public long getUserBioDataRecord() {
        return userBioDataRecord;
    }

    public void setUserBioDataRecord(long userBioDataRecord) {
        this.userBioDataRecord = userBioDataRecord;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLocalStartTime() {
        return localStartTime;
    }

    public void setLocalStartTime(String localStartTime) {
        this.localStartTime = localStartTime;
    }

    public int getMeditationTime() {
        return meditationTime;
    }

    public void setMeditationTime(int meditationTime) {
        this.meditationTime = meditationTime;
    }

    public int getMeditationGoal() {
        return meditationGoal;
    }

    public void setMeditationGoal(int meditationGoal) {
        this.meditationGoal = meditationGoal;
    }

    public int getCoherenceTime() {
        return coherenceTime;
    }

    public void setCoherenceTime(int coherenceTime) {
        this.coherenceTime = coherenceTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isSampleData() {
        return sampleData;
    }

    public void setSampleData(boolean sampleData) {
        this.sampleData = sampleData;
    }

    /**
     * The getter is isSelected and the setter setSelected, both over the transient isSelected
     * field, so the flag is lost when the object is stored and reloaded or parsed again.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Backs MultiItemEntity's getItemType; a freshly loaded or parsed object reads 0 here, not the
     * header type 1, until setItemType changes it.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
