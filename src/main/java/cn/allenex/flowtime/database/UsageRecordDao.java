/*
 * Persists and queries UsageRecordModel rows through an ORMLite Dao from DatabaseManager's helper.
 * Every lookup that filters by user skips rows flagged is_deleted, and getByUser and
 * getByUserAndDate also skip is_sample rows, which getSamples returns on their own. Records can be
 * found by server id, by session id, by analysis-cloud session row, or by local start date.
 * getReportByIdAndUser parses a record's stored report JSON with Gson. getLatestId takes the user
 * id from AppPreferences and relies on getByUser's newest-first order.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class UsageRecordDao {
    public Dao<UsageRecordModel, Integer> usageRecordDao;

    public UsageRecordDao(Context context) {
        try {
            usageRecordDao = DatabaseManager.getHelper(context).getDao(UsageRecordModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on the id column (model.getId()). With no stored row, the model is inserted.
     * Otherwise it takes the stored row's MId and update writes over that row, so saving record 30
     * twice leaves one row holding the second call's fields.
     */
    public final void save(UsageRecordModel model) {
        try {
            Where<UsageRecordModel, Integer> recordModelQueryBuilder = usageRecordDao.queryBuilder().where();
            recordModelQueryBuilder.eq("id", model.getId());
            List<UsageRecordModel> models = recordModelQueryBuilder.query();
            if (models == null || models.size() == 0) {
                usageRecordDao.create(model);
            } else {
                model.setMId(models.get(0).getMId());
                usageRecordDao.update(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's non-sample, non-deleted records, newest local_start_time first, then keeps
     * those whose local start date equals today.
     */
    public final List<UsageRecordModel> getByUserAndDate(int userId, String today) {
        try {
            QueryBuilder<UsageRecordModel, Integer> modelQueryBuilder = usageRecordDao.queryBuilder();
            modelQueryBuilder.orderBy("local_start_time", false);
            Where<UsageRecordModel, Integer> recordModelQueryBuilder = modelQueryBuilder.where();
            recordModelQueryBuilder.eq("is_sample", false);
            recordModelQueryBuilder.and();
            recordModelQueryBuilder.eq("user_id", userId);
            recordModelQueryBuilder.and();
            recordModelQueryBuilder.eq("is_deleted", false);
            List<UsageRecordModel> models = recordModelQueryBuilder.query();
            // Only a non-empty result is filtered. An empty list is returned as is, and null means
            // the query threw.
            if (models != null && models.size() != 0) {
                // keep only records whose local start date equals the given date
                List<UsageRecordModel> returnList = new ArrayList<>();
                for (int i = 0; i < models.size(); i++) {
                    String startTimes = models.get(i).getLocalStartTime();
                    if (startTimes != null) {
                        // The date part is the text before the first space, so a local_start_time
                        // of "<date> 07:15:00" matches when today equals <date>. A value with no
                        // space is compared whole.
                        String[] split = startTimes.split(" ");
                        if (split.length > 0) {
                            String localtime = split[0];
                            if (localtime.equals(today)) {
                                returnList.add(models.get(i));
                            }
                        }
                    }
                }
                return returnList;
            }
            return models;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds a record by its server id (the id column) for one user, skipping deleted rows but not
     * sample rows. Returns null if the table is missing, nothing matches, or anything throws.
     */
    public final UsageRecordModel getByIdAndUser(int userId, int usageRecordModelServerId) {
        try {
            if (!usageRecordDao.isTableExists()) {
                return null;
            }
            Where<UsageRecordModel, Integer> usageRecordModelQueryBuilder = usageRecordDao.queryBuilder().where();
            usageRecordModelQueryBuilder.eq("id", usageRecordModelServerId);
            usageRecordModelQueryBuilder.and();
            usageRecordModelQueryBuilder.eq("user_id", userId);
            usageRecordModelQueryBuilder.and();
            usageRecordModelQueryBuilder.eq("is_deleted", false);
            List<UsageRecordModel> models = usageRecordModelQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same filter as getByIdAndUser, then parses the first match's report JSON with Gson.
     * A parse error is caught along with everything else and gives null, and a null JSON string
     * also gives null from Gson.
     */
    public final HardwareReportEntity getReportByIdAndUser(int userId, int usageRecordModelServerId) {
        try {
            if (!usageRecordDao.isTableExists()) {
                return null;
            }
            Where<UsageRecordModel, Integer> usageRecordModelQueryBuilder = usageRecordDao.queryBuilder().where();
            usageRecordModelQueryBuilder.eq("id", usageRecordModelServerId);
            usageRecordModelQueryBuilder.and();
            usageRecordModelQueryBuilder.eq("user_id", userId);
            usageRecordModelQueryBuilder.and();
            usageRecordModelQueryBuilder.eq("is_deleted", false);
            List<UsageRecordModel> models = usageRecordModelQueryBuilder.query();
            if (!models.isEmpty()) {
                return new Gson().fromJson(models.get(0).getReportJson(), HardwareReportEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // -2 means the current user has no usage records
    public final int getLatestId() {
        // getByUser sorts by start_time descending, so the first element is the current user's
        // most recent record. A query failure makes getByUser return null, which also ends in -2.
        List<UsageRecordModel> models = getByUser(AppPreferences.getInstance().getUserId());
        if (models != null && models.size() > 0) {
            return models.get(0).getId();
        }
        return -2;
    }

    /**
     * Returns the non-sample, non-deleted records of userId, newest start_time first, or null if
     * the query throws. This method orders by start_time, while getByUserAndDate orders by
     * local_start_time.
     */
    public final List<UsageRecordModel> getByUser(int userId) {
        try {
            QueryBuilder<UsageRecordModel, Integer> modelQueryBuilder = usageRecordDao.queryBuilder();
            modelQueryBuilder.orderBy("start_time", false);
            Where<UsageRecordModel, Integer> recordModelQueryBuilder = modelQueryBuilder.where();
            recordModelQueryBuilder.eq("is_sample", false);
            recordModelQueryBuilder.and();
            recordModelQueryBuilder.eq("user_id", userId);
            recordModelQueryBuilder.and();
            recordModelQueryBuilder.eq("is_deleted", false);
            return recordModelQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every row flagged is_sample, regardless of user or is_deleted, or null on
     * SQLException.
     */
    public final List<UsageRecordModel> getSamples() {
        try {
            Where<UsageRecordModel, Integer> recordModelQueryBuilder = usageRecordDao.queryBuilder().where();
            recordModelQueryBuilder.eq("is_sample", true);
            return recordModelQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The user's live record made in this session, or null.
     */
    public final UsageRecordModel findBySessionId(int userId, String sessionId) {
        return findFirst(userId, "session_id", sessionId);
    }

    /**
     * The user's live record linked to this analysis-cloud session row, or null.
     */
    public final UsageRecordModel findByACSessionId(int userId, int acSessionId) {
        return findFirst(userId, "ac_session_id", acSessionId);
    }

    /**
     * Matches column to value and user_id to userId, both bound as SelectArg parameters, and
     * excludes deleted rows but not sample rows. queryForFirst returns the first match, or null
     * when there is none.
     */
    private UsageRecordModel findFirst(int userId, String column, Object value) {
        try {
            Where<UsageRecordModel, Integer> where = usageRecordDao.queryBuilder().where();
            where.eq(column, new SelectArg(value));
            where.and();
            where.eq("user_id", new SelectArg(userId));
            where.and();
            where.eq("is_deleted", false);
            return where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
