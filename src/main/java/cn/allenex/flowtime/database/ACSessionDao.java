/*
 * Looks up ACSessionModel rows through an ORMLite Dao that DatabaseManager's helper creates for
 * the given Context. The only lookup matches the session_id column.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.ACSessionModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class ACSessionDao {
    /**
     * Assigned only in the constructor. If getDao throws, the exception is printed and the field
     * keeps its default null.
     */
    public Dao<ACSessionModel, Integer> sessionDao;

    public ACSessionDao(Context context) {
        try {
            sessionDao = DatabaseManager.getHelper(context).getDao(ACSessionModel.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose session_id equals the argument. It returns null when nothing
     * matches and also when the query throws SQLException. There is no orderBy, so if several rows
     * share an id, the database's result order decides which one comes back.
     */
    public final ACSessionModel findBySessionId(String session) {
        try {
            Where<ACSessionModel, Integer> modelQueryBuilder = sessionDao.queryBuilder().where();
            modelQueryBuilder.eq("session_id", session);
            List<ACSessionModel> models = modelQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
