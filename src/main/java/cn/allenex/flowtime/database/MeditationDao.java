package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.mvp.model.MeditationEntity;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

/**
 * Looks up meditation entities by meditation_id.
 */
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
     * Checking that the table exists first means a missing table yields null instead of a query
     * error. Any exception, not only SQLException, also yields null.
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



}
