/*
 * ORMLite entity for tb_purchase. Gson fills it from the server's ID, User, Subscription, Expire
 * and AutoRenewing keys, and it offers plain getters and setters.
 */
package cn.allenex.flowtime.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user's purchase of a subscription plan as the server returns it; kept one row per user_id.
 * expire is the end of access in epoch milliseconds.
 */
@DatabaseTable(tableName = "tb_purchase")
public class PurchaseModel {
    @DatabaseField(generatedId = true)
    private int mId;

    /**
     * Unlike the other model tables, id has no unique constraint here, so the table itself allows
     * repeated server IDs.
     */
    @SerializedName("ID")
    @DatabaseField(columnName = "id")
    private int id;

    /**
     * The field name and the column name differ, so ORMLite queries must use user_id.
     */
    @SerializedName("User")
    @DatabaseField(columnName = "user_id")
    private int user;

    /**
     * Holds a subscription's ID number, not a SubscriptionModel reference.
     */
    @SerializedName("Subscription")
    @DatabaseField(columnName = "subscription")
    private int subscription;

    /**
     * A long is needed because a millisecond count passes Integer.MAX_VALUE, 2147483647, after
     * about 24.8 days.
     */
    @SerializedName("Expire")
    @DatabaseField(columnName = "expire")
    private long expire;

    /**
     * Defaults to false when the JSON omits the key, since Gson leaves the field at its initial
     * value.
     */
    @SerializedName("AutoRenewing")
    @DatabaseField(columnName = "auto_renewing")
    private boolean autoRenewing;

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

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getSubscription() {
        return subscription;
    }

    public void setSubscription(int subscription) {
        this.subscription = subscription;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }
}
