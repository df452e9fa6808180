/*
 * Maps a category to the tb_category table and to JSON, with a generated local key mId and a
 * unique id taken from JSON. The column and JSON names keep the spelling
 * "descrption"/"Descrption", so both must stay as written to match stored rows and incoming
 * payloads. The rest is plain accessors.
 */
package cn.allenex.flowtime.database.model;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_category")
public class CategoryModel {

    @DatabaseField(generatedId = true)
    private int mId;

    @SerializedName("ID")
    @DatabaseField(columnName = "id",unique = true)
    private int id;
    @SerializedName("Name")
    @DatabaseField(columnName = "name")
    private String name;
    @SerializedName("Descrption")
    @DatabaseField(columnName = "descrption")
    private String descrption;
    @SerializedName("Icon")
    @DatabaseField(columnName = "icon")
    private String icon;

    @SerializedName("Deleted")
    @DatabaseField(columnName = "deleted")
    private boolean deleted;

    /**
     * Not a database field and not annotated for JSON, so every row read from the table starts
     * with false.
     */
    private boolean isSelected;

    public String getDescrption() {
        return descrption;
    }
    public String getIcon() {
        return icon;
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean isDeleted() {
        return deleted;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
