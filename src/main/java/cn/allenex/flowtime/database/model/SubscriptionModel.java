/*
 * ORMLite entity for tb_subscription, parsed by Gson from the ID and Name keys.
 */
package cn.allenex.flowtime.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A subscription plan; name is its store product id. mId is the local key, id the server ID.
 */
@DatabaseTable(tableName = "tb_subscription")
public class SubscriptionModel {
    /**
     * ORMLite fills this on insert.
     */
    @DatabaseField(generatedId = true)
    private int mId;

    /**
     * Unique, so a stored plan is matched by its server ID.
     */
    @SerializedName("ID")
    @DatabaseField(columnName = "id", unique = true)
    private int id;

    /**
     * No unique constraint on name, so two rows may share a product id.
     */
    @SerializedName("Name")
    @DatabaseField(columnName = "name")
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints all three fields for logs; a null name appears as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "SubscriptionModel{mId=" + mId + ", id=" + id + ", name='" + name + "'}";
    }
}
