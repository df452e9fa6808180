package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.ZendeskRequestModel;

import java.sql.SQLException;

import mc.Dao;

import z2.DbManager;

/**
 * Holds only the DAO; it stays null if creation fails.
 */
public class ZendeskRequestDao {
    public Dao<ZendeskRequestModel, Integer> requestDao;

    public ZendeskRequestDao(Context applicationContext) {
        try {
            requestDao = DbManager.getInstance(applicationContext).createDao(ZendeskRequestModel.class);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
}
