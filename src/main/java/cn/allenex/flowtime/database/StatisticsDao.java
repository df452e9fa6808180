/*
 * Stores and reads StatisticsModel rows through an ORMLite Dao from DatabaseManager's helper; save
 * updates the row for a user value when one exists. The constructor also builds a UsageRecordDao
 * for the same Context and exposes it as a public field, which no method here uses.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.StatisticsModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class StatisticsDao {
    public Dao<StatisticsModel, Integer> statisticsDao;
    /**
     * Created in the same try block as statisticsDao, after getDao, so it stays null if getDao
     * throws first.
     */
    public UsageRecordDao usageRecordDao;

    public StatisticsDao(Context context) {
        try {
            statisticsDao = DatabaseManager.getHelper(context).getDao(StatisticsModel.class);
            usageRecordDao = new UsageRecordDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on the user column. A new user's model is inserted, while an existing user's
     * model takes the stored row's mId and replaces that row.
     */
    public final void save(StatisticsModel model) {
        try {
            Where<StatisticsModel, Integer> statisticsModelQueryBuilder = statisticsDao.queryBuilder().where();
            statisticsModelQueryBuilder.eq("user", model.getUser());
            List<StatisticsModel> models = statisticsModelQueryBuilder.query();
            if (models == null || models.size() == 0) {
                statisticsDao.create(model);
            } else {
                model.setmId(models.get(0).getmId());
                statisticsDao.update(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row for userId in the order the database gives them. It gives an empty list
     * when none match and null when the query throws.
     */
    public final List<StatisticsModel> getByUser(int userId) {

        try {
            Where<StatisticsModel, Integer> statisticsModelQueryBuilder = statisticsDao.queryBuilder().where();
            statisticsModelQueryBuilder.eq("user", userId);
            List<StatisticsModel> models = statisticsModelQueryBuilder.query();

            return models;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


}
