/*
 * Maps a meditation tag to the tb_med_tag table, with a generated local key mId and a unique
 * tag_id. Only isDeleted carries a JSON name ("is_deleted"); Gson reads the others by field name.
 * getId and setId read and write tagId.
 */
package cn.allenex.flowtime.database.model;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_med_tag")
public class MeditationTagsModel {
@DatabaseField(generatedId = true)
private int mId;
/**
 * unique = true makes inserting two rows with the same tag id fail.
 */
@DatabaseField(columnName = "tag_id",unique = true)
private int tagId;

@DatabaseField(columnName = "tag_is_deleted")
@SerializedName("is_deleted")
private boolean isDeleted;

@DatabaseField(columnName = "tag_name")
private String name;

@DatabaseField(columnName = "tag_desc")
private String desc;

@DatabaseField(columnName = "tag_data")
private String data;

    /**
     * Static, so ORMLite does not store it and Gson skips it by default; the five entries are
     * shared by all instances.
     */
    public static String[] tagEmotions = new String[]{
            "😬",
            "😌",
            "😑",
            "😔",
            "😪",
    };

    public String getDesc() {
        return desc;
    }
    public int getId() {
        return tagId;
    }
    public String getName() {
        return name;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.tagId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getmId() {
        return mId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
