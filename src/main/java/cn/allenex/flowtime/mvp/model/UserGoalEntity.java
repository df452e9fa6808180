/*
 * Gson fills the fields from the server's capitalized keys, and ORMLite stores them in
 * tb_user_goal. ORMLite persists every stored field directly except the favourite lessons, whose
 * column goes through the string accessors. The list is therefore the one value both sides share,
 * and the string is derived from it on each write.
 */
package cn.allenex.flowtime.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import utils.AppInfoUtils;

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
    /**
     * Integer rather than int, so a goal the server leaves out, or that the column holds as null,
     * stays null instead of becoming 0.
     */
    @SerializedName("MeditationGoal")
    @DatabaseField(columnName = "meditation_goal")
    private Integer meditationGoal;
    @SerializedName("CoherenceGoal")
    @DatabaseField(columnName = "coherence_goal")
    private Integer coherenceGoal;
    @SerializedName("CategoryPreference")
    @DatabaseField(columnName = "category_preference")
    private String categoryPreference;
    /** The favourite lessons: one value, which the server sends as a list and the row keeps as its string. */
    @SerializedName("FavoriteLessons")
    private List<Integer> favoriteLessons;
    /** Names the column only: ORMLite reads and writes the list's stored form ("3,5") through the accessors. */
    @DatabaseField(columnName = "favorite_lessons", useGetSet = true)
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
    /**
     * Returns null for a null list, so the column is written as null and reading it back restores
     * a null list rather than an empty one.
     */
    public String getFavoriteLessonsString() { return favoriteLessons == null ? null : AppInfoUtils.listToString(favoriteLessons); }
    public void setFavoriteLessonsString(String favoriteLessonsString) {
        if (favoriteLessonsString == null) {
            favoriteLessons = null;
            return;
        }
        // A fresh list replaces the old one, so loading a row never appends to lessons the object
        // already holds.
        favoriteLessons = new ArrayList<>();
        // Each piece from splitIds goes through Integer.parseInt, so a piece that is not a whole
        // number throws NumberFormatException and the row fails to load.
        for (String id : AppInfoUtils.splitIds(favoriteLessonsString)) favoriteLessons.add(Integer.parseInt(id));
    }
}
