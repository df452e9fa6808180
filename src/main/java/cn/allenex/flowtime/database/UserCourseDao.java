/*
 * Holds an ORMLite Dao for UserCourseEntity.ResultsBean rows, taken from DatabaseManager's helper;
 * callers use the public field directly, and it stays null if getDao throws.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.mvp.model.UserCourseEntity;

import java.sql.SQLException;

import com.j256.ormlite.dao.Dao;

import helper.DatabaseManager;

public class UserCourseDao {
    public Dao<UserCourseEntity.ResultsBean, Integer> userCourseDao;
    public UserCourseDao(Context context) {
        try {
            userCourseDao = DatabaseManager.getHelper(context).getDao(UserCourseEntity.ResultsBean.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
