package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One meditation record of the user (data/user_meditation_record), also stored locally.
 */
@DatabaseTable(tableName = "tb_user_lesson")
public class UserLessonEntity {
    @DatabaseField(generatedId = true)
    private int mId;
    @SerializedName("ID")
    @DatabaseField(columnName = "record_id")
    private int id;
    @DatabaseField(columnName = "user")
    private int user;
    @SerializedName("Lesson")
    @DatabaseField(columnName = "lesson")
    private int lesson;
    @SerializedName("StartTime")
    @DatabaseField(columnName = "start_time")
    private String startTime;
    @DatabaseField(columnName = "local_start_time")
    private String localStartTime;
    @SerializedName("MeditationTime")
    @DatabaseField(columnName = "meditation_time")
    private int meditationTime;
    @SerializedName("MeditationGoal")
    @DatabaseField(columnName = "meditation_goal")
    private int meditationGoal;
    @SerializedName("AppVersion")
    @DatabaseField(columnName = "app_version")
    private String appVersion;
    @SerializedName("UserBioDataRecord")
    @DatabaseField(columnName = "user_bio_data_record")
    private Long userBioDataRecord;
    @DatabaseField(columnName = "is_sample")
    private boolean sampleData;
    @SerializedName("Deleted")
    @DatabaseField(columnName = "is_delete")
    private boolean delete;
    private transient boolean selected;

    public int getmId() { return mId; }
    public void setmId(int mId) { this.mId = mId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUser() { return user; }
    public void setUser(int user) { this.user = user; }
    public int getLesson() { return lesson; }
    public void setLesson(int lesson) { this.lesson = lesson; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getLocalStartTime() { return localStartTime; }
    public void setLocalStartTime(String localStartTime) { this.localStartTime = localStartTime; }
    public int getMeditationTime() { return meditationTime; }
    public void setMeditationTime(int meditationTime) { this.meditationTime = meditationTime; }
    public int getMeditationGoal() { return meditationGoal; }
    public void setMeditationGoal(int meditationGoal) { this.meditationGoal = meditationGoal; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public Long getUserBioDataRecord() { return userBioDataRecord; }
    public void setUserBioDataRecord(Long userBioDataRecord) { this.userBioDataRecord = userBioDataRecord; }
    public boolean isSampleData() { return sampleData; }
    public void setSampleData(boolean sampleData) { this.sampleData = sampleData; }
    public boolean isDelete() { return delete; }
    public void setDelete(boolean delete) { this.delete = delete; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
