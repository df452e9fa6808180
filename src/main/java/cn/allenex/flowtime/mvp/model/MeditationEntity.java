package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bio-data record of one meditation: its report file, start time and coherence figures.
 */
@DatabaseTable(tableName = "tb_meditation")
public class MeditationEntity {
    @DatabaseField(generatedId = true)
    private int mId;
    @SerializedName("ID")
    @DatabaseField(columnName = "meditation_id")
    private long id;
    @SerializedName("MeditationFile")
    @DatabaseField(columnName = "meditation_file")
    private String meditationFile;
    @SerializedName("StartTime")
    @DatabaseField(columnName = "start_time")
    private String startTime;
    @SerializedName("CoherenceTime")
    @DatabaseField(columnName = "coherence_time")
    private Integer coherenceTime;
    @SerializedName("CoherenceGoal")
    @DatabaseField(columnName = "coherence_goal")
    private int coherenceGoal;
    @SerializedName("Version")
    @DatabaseField(columnName = "version")
    private int version;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getMeditationFile() { return meditationFile; }
    public void setMeditationFile(String meditationFile) { this.meditationFile = meditationFile; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public Integer getCoherenceTime() { return coherenceTime; }
    public void setCoherenceTime(Integer coherenceTime) { this.coherenceTime = coherenceTime; }
    public int getCoherenceGoal() { return coherenceGoal; }
    public void setCoherenceGoal(int coherenceGoal) { this.coherenceGoal = coherenceGoal; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
}
