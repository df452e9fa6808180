/*
 * Reads Teacher rows by their id column through an ORMLite Dao obtained from DatabaseManager's
 * helper for the given Context.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.Teacher;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class TeacherDao {
    public Dao<Teacher, Integer> teacherDao;

    public TeacherDao(Context context) {
        try {
            teacherDao = DatabaseManager.getHelper(context).getDao(Teacher.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks isTableExists first, so a table that was never created yields null instead of a
     * failed query. Catching Exception also turns runtime errors into null. Otherwise it returns
     * the first row with a matching id.
     */
    public final Teacher getById(int id) {
        try {
            if (!teacherDao.isTableExists()) {
                return null;
            }
            Where<Teacher, Integer> teacherQueryBuilder = teacherDao.queryBuilder().where();
            teacherQueryBuilder.eq("id", id);
            List<Teacher> models = teacherQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
