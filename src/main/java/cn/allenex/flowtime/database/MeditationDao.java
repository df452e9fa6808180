/*
 * Reads MeditationEntity rows through an ORMLite Dao from DatabaseManager's helper. It can fetch a
 * single entry by meditation_id, or one user's entries for a calendar date. The date match is done
 * in Java on the start_time string, not in the SQL query.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.mvp.model.MeditationEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class MeditationDao {
    public Dao<MeditationEntity, Integer> meditationDao;

    public MeditationDao(Context context) {
        try {
            meditationDao = DatabaseManager.getHelper(context).getDao(MeditationEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without querying when the table has not been created yet. Otherwise it returns
     * the first row with a matching meditation_id, or null if none matches. Because it catches
     * Exception, runtime errors inside the query also end as null.
     */
    public final MeditationEntity getById(long id) {
        try {
            if (!meditationDao.isTableExists()) {
                return null;
            }
            Where<MeditationEntity, Integer> meditationEntityQueryBuilder = meditationDao.queryBuilder().where();
            meditationEntityQueryBuilder.eq("meditation_id", id);
            List<MeditationEntity> models = meditationEntityQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * The user's meditations whose start_time begins with the given date ("yyyy-MM-dd"); an empty
     * list when there are none, null on a query failure.
     */
    public final List<MeditationEntity> getAllByDate(int userId, String date) {
        try {
            Where<MeditationEntity, Integer> where = meditationDao.queryBuilder().where();
            where.eq("user", new SelectArg(userId));
            List<MeditationEntity> result = new ArrayList<>();
            // All of the user's rows are loaded, and each one is kept when its start_time begins
            // with the date string. Rows with a null start_time are skipped. A shorter argument,
            // such as a year-month prefix, therefore matches every entry of that month.
            for (MeditationEntity entity : where.query()) {
                if (entity.getStartTime() != null && entity.getStartTime().startsWith(date)) {
                    result.add(entity);
                }
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
