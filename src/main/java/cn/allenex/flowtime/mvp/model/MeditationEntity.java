/*
 * Holds one session summary as an ORMLite row of tb_meditation, read and written through the
 * annotated fields rather than the accessors. The row belongs to the user in the user column. It
 * carries the session's durations, its coherence goal and a version number, all ints that read
 * back as 0 when unset.
 */
package cn.allenex.flowtime.mvp.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Summary of one recorded meditation session. id is its meditation_id; meditationFile names the
 * report file ("sample" for the bundled sample) and startTime keys the stored report.
 */
@DatabaseTable(tableName = "tb_meditation")
public class MeditationEntity {
    /**
     * A local key from ORMLite, assigned on insert and unrelated to the meditation_id held in id.
     */
    @DatabaseField(generatedId = true)
    private int mId;
    /**
     * A long, unlike the int keys elsewhere in the row, so values beyond the int range are kept
     * whole.
     */
    @DatabaseField(columnName = "meditation_id")
    private long id;
    @DatabaseField(columnName = "user")
    private int user;
    @DatabaseField(columnName = "start_time")
    private String startTime;
    @DatabaseField(columnName = "meditation_file")
    private String meditationFile;
    /**
     * meditationTime and coherenceTime are separate ints; nothing here keeps one within the other,
     * and this class fixes no unit for either.
     */
    @DatabaseField(columnName = "meditation_time")
    private int meditationTime;
    @DatabaseField(columnName = "coherence_time")
    private int coherenceTime;
    @DatabaseField(columnName = "coherence_goal")
    private int coherenceGoal;
    @DatabaseField(columnName = "version")
    private int version;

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMeditationFile() {
        return meditationFile;
    }

    public void setMeditationFile(String meditationFile) {
        this.meditationFile = meditationFile;
    }

    public int getMeditationTime() {
        return meditationTime;
    }

    public void setMeditationTime(int meditationTime) {
        this.meditationTime = meditationTime;
    }

    public int getCoherenceTime() {
        return coherenceTime;
    }

    public void setCoherenceTime(int coherenceTime) {
        this.coherenceTime = coherenceTime;
    }

    public int getCoherenceGoal() {
        return coherenceGoal;
    }

    public void setCoherenceGoal(int coherenceGoal) {
        this.coherenceGoal = coherenceGoal;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
