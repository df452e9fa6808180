/*
 * Reads MeditationTagsModel rows through an ORMLite Dao from DatabaseManager's helper, looking one
 * up by its tag_id column.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.MeditationTagsModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class MeditationTagsDao {
    public Dao<MeditationTagsModel, Integer> meditationTagsDao;

    public MeditationTagsDao(Context context) {
        try {
            meditationTagsDao = DatabaseManager.getHelper(context).getDao(     MeditationTagsModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id argument is matched against tag_id, not an id column. Returns the first matching row,
     * or null when nothing matches or SQLException is thrown and printed.
     */
    public final MeditationTagsModel getById(int id) {
        try {
            Where<MeditationTagsModel, Integer> modelQueryBuilder = meditationTagsDao.queryBuilder().where();
            modelQueryBuilder.eq("tag_id", id);
            List<MeditationTagsModel> models = modelQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
