/*
 * Reads SubscriptionModel rows by their id column through an ORMLite Dao obtained from
 * DatabaseManager's helper for the given Context.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.SubscriptionModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class SubscriptionDao {
    public Dao<SubscriptionModel, Integer> subscriptionDao;
    public SubscriptionDao(Context context) {
        try {
            subscriptionDao = DatabaseManager.getHelper(context).getDao(SubscriptionModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose id column equals the argument. Unlike the similar lookups, it
     * also checks for a null list. Null is returned when nothing matches or when SQLException is
     * thrown and printed.
     */
    public final SubscriptionModel getById(int id) {
        try {
            Where<SubscriptionModel, Integer> subscriptionModelQueryBuilder = subscriptionDao.queryBuilder().where();
            subscriptionModelQueryBuilder.eq("id", id);
            List<SubscriptionModel> modelList = subscriptionModelQueryBuilder.query();
            if (modelList != null&&!modelList.isEmpty()) {
                return modelList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
