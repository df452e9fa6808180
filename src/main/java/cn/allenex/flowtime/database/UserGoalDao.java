/*
 * Stores and reads UserGoalEntity rows, looked up by the user column, through an ORMLite Dao from
 * DatabaseManager's helper. save updates an existing goal for the user instead of adding another,
 * and getByUser returns it.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.mvp.model.UserGoalEntity;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class UserGoalDao {
    public Dao<UserGoalEntity, Integer> userGoalDao;

    public UserGoalDao(Context context) {
        try {
            userGoalDao = DatabaseManager.getHelper(context).getDao(UserGoalEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a stored row for this user, the entity takes that row's mId and overwrites it;
     * otherwise it is inserted. Starting from no row, two saves for user 9 leave one row holding
     * the second goal.
     */
    public final void save(UserGoalEntity userGoalEntity) {
        try {
            Where<UserGoalEntity, Integer> userGoalEntityQueryBuilder = userGoalDao.queryBuilder().where();
            userGoalEntityQueryBuilder.eq("user", userGoalEntity.getUser());
            List<UserGoalEntity> userGoalEntityList = userGoalEntityQueryBuilder.query();

            if (userGoalEntityList != null && userGoalEntityList.size() != 0) {
                userGoalEntity.setmId(userGoalEntityList.get(0).getmId());
                userGoalDao.update(userGoalEntity);
            } else {
                userGoalDao.create(userGoalEntity);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first goal row for userId, or null when none exists or the query throws and the
     * error is printed.
     */
    public final UserGoalEntity getByUser(int userId) {
        try {
            Where<UserGoalEntity, Integer> userGoalEntityQueryBuilder = userGoalDao.queryBuilder().where();
            userGoalEntityQueryBuilder.eq("user", userId);
            List<UserGoalEntity> list = userGoalEntityQueryBuilder.query();
            if (!list.isEmpty()) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
