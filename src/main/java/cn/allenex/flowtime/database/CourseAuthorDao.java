/*
 * Holds an ORMLite Dao for Author rows, taken from DatabaseManager's helper; callers query through
 * the public field, which stays null if getDao throws.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.Author;

import java.sql.SQLException;

import com.j256.ormlite.dao.Dao;

import helper.DatabaseManager;

public class CourseAuthorDao {
    public Dao<Author, Integer> authorDao;

    public CourseAuthorDao(Context context) {
        try {
            authorDao = DatabaseManager.getHelper(context).getDao(Author.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
