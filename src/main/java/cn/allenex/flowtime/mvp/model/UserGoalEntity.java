package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * The user's training goal (user/config): served as JSON and kept as one local row per user.
 */
@DatabaseTable(tableName = "tb_user_goal")
public class UserGoalEntity {
    @DatabaseField(generatedId = true)
    private int mId;
    @SerializedName("ID")
    @DatabaseField(columnName = "id")
    private int id;
    @SerializedName("User")
    @DatabaseField(columnName = "user")
    private int user;
    @SerializedName("MeditationGoal")
    @DatabaseField(columnName = "meditation_goal")
    private Integer meditationGoal;
    @SerializedName("CoherenceGoal")
    @DatabaseField(columnName = "coherence_goal")
    private Integer coherenceGoal;
    @SerializedName("CategoryPreference")
    @DatabaseField(columnName = "category_preference")
    private String categoryPreference;
    @SerializedName("FavoriteLessons")
    private List<Integer> favoriteLessons;
    @DatabaseField(columnName = "favorite_lessons")
    private String favoriteLessonsString;

    public int getmId() { return mId; }
    public void setmId(int mId) { this.mId = mId; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUser() { return user; }
    public void setUser(int user) { this.user = user; }
    public Integer getMeditationGoal() { return meditationGoal; }
    public void setMeditationGoal(Integer meditationGoal) { this.meditationGoal = meditationGoal; }
    public Integer getCoherenceGoal() { return coherenceGoal; }
    public void setCoherenceGoal(Integer coherenceGoal) { this.coherenceGoal = coherenceGoal; }
    public String getCategoryPreference() { return categoryPreference; }
    public void setCategoryPreference(String categoryPreference) { this.categoryPreference = categoryPreference; }
    public List<Integer> getFavoriteLessons() { return favoriteLessons; }
    public void setFavoriteLessons(List<Integer> favoriteLessons) { this.favoriteLessons = favoriteLessons; }
    public String getFavoriteLessonsString() { return favoriteLessonsString; }
    public void setFavoriteLessonsString(String favoriteLessonsString) { this.favoriteLessonsString = favoriteLessonsString; }
}
