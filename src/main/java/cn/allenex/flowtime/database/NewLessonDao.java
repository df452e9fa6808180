/*
 * Reads NewLessonModel rows by their id column through an ORMLite Dao obtained from
 * DatabaseManager's helper for the given Context.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.NewLessonModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class NewLessonDao {
    public Dao<NewLessonModel, Integer> newLessonDao;

    public NewLessonDao(Context context) {
        try {
            newLessonDao = DatabaseManager.getHelper(context).getDao(NewLessonModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose id column equals the argument. It returns null if there is none
     * or if the query throws; the error is only printed.
     */
    public final NewLessonModel getById(int id) {
        try {
            Where<NewLessonModel, Integer> lessonModelQueryBuilder = newLessonDao.queryBuilder().where();
            lessonModelQueryBuilder.eq("id", id);
            List<NewLessonModel> models = lessonModelQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
