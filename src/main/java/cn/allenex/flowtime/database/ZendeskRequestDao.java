/*
 * Holds an ORMLite DAO for request model rows, taken from the shared database helper; if the
 * lookup throws SQLException it is printed and requestDao stays null.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.ZendeskRequestModel;

import java.sql.SQLException;

import com.j256.ormlite.dao.Dao;

import helper.DatabaseManager;

public class ZendeskRequestDao {
    public Dao<ZendeskRequestModel, Integer> requestDao;

    public ZendeskRequestDao(Context applicationContext) {
        try {
            requestDao = DatabaseManager.getHelper(applicationContext).getDao(ZendeskRequestModel.class);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
}
