/*
 * Stores and reads CalendarModel rows through an ORMLite Dao taken from DatabaseManager's helper.
 * save inserts or updates by the cid column, and getByUser lists one user's rows sorted by date.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.CalendarModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class CalendarDao {
    public Dao<CalendarModel, Integer> calendarDao;

    public CalendarDao(Context context) {
        try {
            calendarDao = DatabaseManager.getHelper(context).getDao(CalendarModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Upsert keyed on cid. When no stored row has this cid, the model is inserted; otherwise it is
     * written over the first match. SQLException is printed and swallowed, so the caller cannot
     * tell whether the write happened.
     */
    public final void save(CalendarModel calendar) {
        try {
            Where<CalendarModel, Integer> calendarModelQueryBuilder = calendarDao.queryBuilder().where();
            calendarModelQueryBuilder.eq("cid", calendar.getCid());
            List<CalendarModel> models = calendarModelQueryBuilder.query();
            if (models == null || models.size() == 0) {
                calendarDao.create(calendar);
            } else {
                // The model takes the stored row's mId before update. For example, if cid 7 is
                // already stored with mId 3, the incoming model gets mId 3 and that row is updated
                // rather than a second one added.
                calendar.setmId(models.get(0).getmId());
                calendarDao.update(calendar);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose user column equals userId, earliest date first because orderBy is
     * ascending. It gives an empty list when none match and null when the query throws.
     */
    public final List<CalendarModel> getByUser(int userId) {
        try {
            QueryBuilder<CalendarModel, Integer> modelQueryBuilder = calendarDao.queryBuilder();
            modelQueryBuilder.orderBy("date", true);
            Where<CalendarModel, Integer> calendarModelQueryBuilder = modelQueryBuilder.where();
            calendarModelQueryBuilder.eq("user", userId);
            List<CalendarModel> models = calendarModelQueryBuilder.query();
            return models;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


}
