/*
 * Maps a lesson both to the tb_new_lesson table and to JSON, with the generated mId as local key
 * and a unique id from JSON. Tags and teachers come in two forms: the JSON lists Tags and Teachers
 * have no column, and the stored strings tagIds and teacherIds have no JSON name annotation.
 * Nothing in this class converts one form into the other, so a row read from the table has Tags
 * and Teachers null. Wrapper types (Boolean, Integer) let an absent JSON value stay null, while
 * the primitive duration defaults to 0.
 */
package cn.allenex.flowtime.database.model;

import java.util.List;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_new_lesson")
public class NewLessonModel {
    /**
     * Generated on insert; the lesson id from JSON is kept in id.
     */
    @DatabaseField(generatedId = true)
    private int mId;

    @DatabaseField(columnName = "background_image")
    @SerializedName("BackgroundImage")
    private String backgroundImage;


    public String getBackgroundImageBlurhash() {
        return backgroundImageBlurhash;
    }

    public void setBackgroundImageBlurhash(String backgroundImageBlurhash) {
        this.backgroundImageBlurhash = backgroundImageBlurhash;
    }

    public String getCoverImageBlurhash() {
        return coverImageBlurhash;
    }

    public void setCoverImageBlurhash(String coverImageBlurhash) {
        this.coverImageBlurhash = coverImageBlurhash;
    }

    /**
     * The column name splits "blur_hash" while the JSON key is "BackgroundImageBlurhash"; each
     * must stay as written for its own side.
     */
    @DatabaseField(columnName = "background_image_blur_hash")
    @SerializedName("BackgroundImageBlurhash")
    private String backgroundImageBlurhash;
    @DatabaseField(columnName = "cover_image_blur_hash")
    @SerializedName("CoverImageBlurhash")
    private String coverImageBlurhash;
    @DatabaseField(columnName = "cover_image")
    @SerializedName("CoverImage")
    private String coverImage;
    /**
     * Boolean rather than boolean, so an absent Deleted key leaves null and callers of getDeleted
     * must check for null before unboxing.
     */
    @DatabaseField(columnName = "deleted")
    @SerializedName("Deleted")
    private Boolean deleted;
    /**
     * The column is description but the JSON key is Descrption; both must stay as written to match
     * stored rows and incoming data.
     */
    @DatabaseField(columnName = "description")
    @SerializedName("Descrption")
    private String descrption;
    /**
     * Primitive int, so a missing Duration reads as 0.
     */
    @DatabaseField(columnName = "duration")
    @SerializedName("Duration")
    private int duration;
    @DatabaseField(columnName = "file")
    @SerializedName("File")
    private String file;
    @DatabaseField(columnName = "font_color_mode")
    @SerializedName("FontColorMode")
    private Integer fontColorMode;
    @DatabaseField(columnName = "free")
    @SerializedName("Free")
    private Boolean free;
    /**
     * Unique, so inserting a second row with the same lesson id fails; as an Integer it stays null
     * until JSON or the table supplies it.
     */
    @DatabaseField(columnName = "id", unique = true)
    @SerializedName("ID")
    private Integer id;
    @DatabaseField(columnName = "lessonType")
    @SerializedName("LessonType")
    private Integer lessonType;

    /**
     * Column isNew, JSON key New, read and written through getNew and setNew.
     */
    @DatabaseField(columnName = "isNew")
    @SerializedName("New")
    private Boolean isNew;

    @DatabaseField(columnName = "location")
    @SerializedName("Location")
    private String location;
    @DatabaseField(columnName = "name")
    @SerializedName("Name")
    private String name;

    /**
     * Stored form of the tag ids as one string; it has no JSON name annotation and nothing here
     * builds it from Tags.
     */
    @DatabaseField(columnName = "tags")
    private String tagIds;

    /**
     * Stored form of the teacher ids, with the same rules as tagIds.
     */
    @DatabaseField(columnName = "teachers")
    private String teacherIds;

    /**
     * JSON-only list, named Tags under Gson by default; with no column it is null on rows read
     * from the table.
     */
    private List<Integer> Tags;

    /**
     * JSON-only list of teacher ids, null on rows read from the table for the same reason.
     */
    private List<Integer> Teachers;

    @Override
    public String toString() {
        // Leaves out tagIds, teacherIds, Tags and Teachers, and prints duration in quotes although
        // it is an int.
        return "NewLessonModel{" +
                "mId=" + mId +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", backgroundImageBlurhash='" + backgroundImageBlurhash + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", coverImageBlurhash='" + coverImageBlurhash + '\'' +
                ", deleted=" + deleted +
                ", descrption='" + descrption + '\'' +
                ", duration='" + duration + '\'' +
                ", file='" + file + '\'' +
                ", fontColorMode=" + fontColorMode +
                ", free=" + free +
                ", id=" + id +
                ", lessonType=" + lessonType +
                ", location='" + location + '\'' +
                ", name='" + name + '\'' +
                ", isNew=" + isNew +
                '}';
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * May return null, because deleted is a Boolean set only when the JSON or the row supplies it.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescrption() {
        return descrption;
    }
    public String getFile() {
        return file;
    }
    public Integer getFontColorMode() {
        return fontColorMode;
    }
    public Boolean getFree() {
        return free;
    }
    public Integer getId() {
        return id;
    }
    public Integer getLessonType() {
        return lessonType;
    }
    /**
     * Returns the Boolean behind the isNew column, which can be null.
     */
    public Boolean getNew() {
        return isNew;
    }
    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFontColorMode(Integer fontColorMode) {
        this.fontColorMode = fontColorMode;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLessonType(Integer lessonType) {
        this.lessonType = lessonType;
    }

    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getTeacherIds() {
        return teacherIds;
    }

    public void setTeacherIds(String teacherIds) {
        this.teacherIds = teacherIds;
    }

    public List<Integer> getTags() {
        return Tags;
    }

    public void setTags(List<Integer> tags) {
        Tags = tags;
    }

    public List<Integer> getTeachers() {
        return Teachers;
    }

    public void setTeachers(List<Integer> teachers) {
        Teachers = teachers;
    }
}
