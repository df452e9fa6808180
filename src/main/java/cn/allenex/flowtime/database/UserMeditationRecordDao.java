/*
 * Stores and reads meditation record rows through an ORMLite DAO, looked up by the record's id
 * column rather than by the generated mId. saveOrUpdate works as an upsert: it looks the id up
 * first, then either creates a row or updates the one found. updateSessionIds changes a single
 * column in place without loading the row. SQL errors are printed and swallowed, so callers see
 * null or no change.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.UserMeditationRecordModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class UserMeditationRecordDao {

    /**
     * Left null if the constructor's getDao call throws.
     */
    public Dao<UserMeditationRecordModel, Integer> meditationRecordDao;

    public UserMeditationRecordDao(Context base) {
        try {
            meditationRecordDao = DatabaseManager.getHelper(base).getDao(UserMeditationRecordModel.class);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    public final void saveOrUpdate(UserMeditationRecordModel recordModel) {
        try {
            QueryBuilder<UserMeditationRecordModel, Integer> builder = meditationRecordDao.queryBuilder();
            Where<UserMeditationRecordModel, Integer> where = builder.where();
            where.eq("id", recordModel.getId());
            List<UserMeditationRecordModel> modelList = where.query();
            // No row with this id yet, so a new one is inserted.
            if (modelList == null || modelList.size() == 0) {
                meditationRecordDao.create(recordModel);
            } else {
                // Copies the stored row's mId onto the incoming model so the update lands on the
                // row that was found; if several rows share the id, only the first is updated.
                int mId = modelList.get(0).getMId();
                recordModel.setMId(mId);
                meditationRecordDao.update(recordModel);
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    /**
     * Returns the first row whose id column equals RecordId, or null when none matches or the
     * query throws.
     */
    public final UserMeditationRecordModel getRecordById(int RecordId) {
        try {
            QueryBuilder<UserMeditationRecordModel, Integer> builder = meditationRecordDao.queryBuilder();
            Where<UserMeditationRecordModel, Integer> where = builder.where();
            where.eq("id", RecordId);
            List<UserMeditationRecordModel> modelList = where.query();

            if (!modelList.isEmpty()) {
                return modelList.get(0);
            } else {
                return null;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();

        }
        return null;
    }

    public final void updateSessionIds(int id, String sessionids) {
        try {
            UpdateBuilder<UserMeditationRecordModel, Integer> updateBuilder = meditationRecordDao.updateBuilder();
            // Sets session_ids on every row whose id equals the given id; an id with no row
            // updates nothing.
            updateBuilder.updateColumnValue("session_ids", sessionids);
            Where<UserMeditationRecordModel, Integer> where = updateBuilder.where();
            where.eq("id",id);

            updateBuilder.update();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
}
