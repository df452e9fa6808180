/*
 * Maps one calendar day's meditation and coherence totals and goals both to the tb_calendar table
 * through ORMLite and to JSON through Gson names such as "ID" and "Date". The local key mId is
 * generated by the database. cid holds the id from JSON and is unique, so two rows with the same
 * cid cannot both be stored. The class only carries data: its methods are plain accessors plus a
 * toString that prints every field.
 */
package cn.allenex.flowtime.database.model;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_calendar")
public class CalendarModel {
/**
 * Local key generated on insert; it has no JSON name annotation.
 */
@DatabaseField(generatedId = true)
private int mId;

/**
 * unique = true makes a second insert with the same cid fail at the database.
 */
@SerializedName("ID")
@DatabaseField(columnName = "cid", unique = true)
private int cid;

    /**
     * Kept as a string exactly as given; nothing here parses it.
     */
    @SerializedName("Date")
    @DatabaseField(columnName = "date")
    private String date;
    @SerializedName("MeditationTime")
    @DatabaseField(columnName = "meditation_time")
    private int meditationTime;
    @SerializedName("MeditationGoal")
    @DatabaseField(columnName = "meditation_goal")
    private int meditationGoal;
    @SerializedName("CoherenceTime")
    @DatabaseField(columnName = "coherence_time")
    private int coherenceTime;
    @SerializedName("CoherenceGoal")
    @DatabaseField(columnName = "coherence_goal")
    private int coherenceGoal;

    /**
     * The owning user's id, stored as a plain int column.
     */
    @DatabaseField(columnName = "user")
    @SerializedName("User")
    private int user;

    @DatabaseField(columnName = "isSync")
    private boolean isSync;

    @SerializedName("Deleted")
    private boolean isDeleted;

    @Override
    public String toString() {
        // Prints isDeleted too, although that field is never stored.
        return "CalendarModel{" +
                "mId=" + mId +
                ", cid=" + cid +
                ", date='" + date + '\'' +
                ", meditationTime=" + meditationTime +
                ", meditationGoal=" + meditationGoal +
                ", coherenceTime=" + coherenceTime +
                ", coherenceGoal=" + coherenceGoal +
                ", user=" + user +
                ", isSync=" + isSync +
                ", isDeleted=" + isDeleted +
                '}';
    }

    public int getCoherenceGoal() {
        return coherenceGoal;
    }

    public int getCoherenceTime() {
        return coherenceTime;
    }

    public int getCid() {
        return cid;
    }

    public int getMeditationGoal() {
        return meditationGoal;
    }

    public int getMeditationTime() {
        return meditationTime;
    }

    public int getUser() {
        return user;
    }

    public int getmId() {
        return mId;
    }

    public String getDate() {
        return date;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setUser(int user) {
        this.user = user;
    }


    public void setCoherenceGoal(int coherenceGoal) {
        this.coherenceGoal = coherenceGoal;
    }

    public void setCoherenceTime(int coherenceTime) {
        this.coherenceTime = coherenceTime;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setMeditationGoal(int meditationGoal) {
        this.meditationGoal = meditationGoal;
    }

    public void setMeditationTime(int meditationTime) {
        this.meditationTime = meditationTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
