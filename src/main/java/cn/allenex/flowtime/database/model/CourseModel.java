/*
 * Course entity stored by ORMLite in tb_course and parsed by Gson from the server's ID key.
 */
package cn.allenex.flowtime.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * CourseModel row. mId is the local key; id is the unique server ID.
 */
@DatabaseTable(tableName = "tb_course")
public class CourseModel {
    /**
     * Generated on insert, so it names the local row and is separate from the server ID.
     */
    @DatabaseField(generatedId = true)
    private int mId;

    /**
     * The column is unique, so a course that is already stored must be updated, not inserted
     * again.
     */
    @SerializedName("ID")
    @DatabaseField(columnName = "id", unique = true)
    private int id;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
