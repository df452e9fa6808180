/*
 * ORMLite entity that holds one user's streaks and totals. No field carries a SerializedName, and
 * ORMLite works by the snake_case column names, so a query must say current_streak, not
 * currentStreak.
 */
package cn.allenex.flowtime.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cached streak statistics, one row per user. activeDays holds the month's active dates as the
 * server sends them; lessons the practised lesson ids joined into one string.
 */
@DatabaseTable(tableName = "tb_statistics")
public class StatisticsModel {
    /**
     * Generated by ORMLite on insert; the user's ID is kept in user.
     */
    @DatabaseField(generatedId = true)
    private int mId;
    /**
     * No unique constraint, so one row per user holds only if writers update the existing row
     * instead of inserting another.
     */
    @DatabaseField(columnName = "user")
    private int user;
    /**
     * A single text column; whatever list it encodes is parsed by the code that reads it.
     */
    @DatabaseField(columnName = "active_days")
    private String activeDays;
    /**
     * Plain ints stored as given; nothing here keeps currentStreak at or below longestStreak.
     */
    @DatabaseField(columnName = "current_streak")
    private int currentStreak;
    @DatabaseField(columnName = "longest_streak")
    private int longestStreak;
    @DatabaseField(columnName = "total_days")
    private int totalDays;
    @DatabaseField(columnName = "total_lessons")
    private int totalLessons;
    @DatabaseField(columnName = "total_time")
    private int totalTime;
    /**
     * One joined string, not a list, so adding a lesson means rewriting the whole value.
     */
    @DatabaseField(columnName = "lessons")
    private String lessons;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getActiveDays() {
        return activeDays;
    }

    public void setActiveDays(String activeDays) {
        this.activeDays = activeDays;
    }

    public int getCurrentStreak() {
        return currentStreak;
    }

    public void setCurrentStreak(int currentStreak) {
        this.currentStreak = currentStreak;
    }

    public int getLongestStreak() {
        return longestStreak;
    }

    public void setLongestStreak(int longestStreak) {
        this.longestStreak = longestStreak;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getTotalLessons() {
        return totalLessons;
    }

    public void setTotalLessons(int totalLessons) {
        this.totalLessons = totalLessons;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getLessons() {
        return lessons;
    }

    public void setLessons(String lessons) {
        this.lessons = lessons;
    }
}
