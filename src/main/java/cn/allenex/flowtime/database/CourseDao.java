/*
 * Holds an ORMLite Dao for CourseModel rows, taken from DatabaseManager's helper; callers use the
 * public field directly, and it stays null if getDao throws.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.CourseModel;

import java.sql.SQLException;

import com.j256.ormlite.dao.Dao;

import helper.DatabaseManager;

public class CourseDao {
    public Dao<CourseModel, Integer> courseDao;

    public CourseDao(Context context) {
        try {
            courseDao = DatabaseManager.getHelper(context).getDao(CourseModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
