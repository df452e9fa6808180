/*
 * Keeps UserModel rows, keyed by the user_id column, through an ORMLite Dao from DatabaseManager's
 * helper. saveUserDetail and mergeUserDetail both copy a UserDetailEntity plus values from
 * AppPreferences into a model and pass it to save. save inserts or updates that row, then posts an
 * EventBus MessageEvent with code 15 when the current user's stored row has a birth value.
 * getByUserId reads a row back and is also used by save and mergeUserDetail.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.model.UserModel;
import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.mvp.model.UserDetailEntity;

import java.sql.SQLException;
import java.util.List;

import utils.AppInfoUtils;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import org.greenrobot.eventbus.EventBus;

import helper.DatabaseManager;

public class UserDao {
    public Dao<UserModel, Integer> userDao;

    public UserDao(Context context) {
        try {
            userDao = DatabaseManager.getHelper(context).getDao(UserModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Upsert keyed on user_id. A new user is inserted, while an existing user's model takes the
     * stored row's mId and is written over that row.
     */
    public final void save(UserModel userModel) {
        try {
            Where<UserModel, Integer> userModelQueryBuilder = userDao.queryBuilder().where();
            userModelQueryBuilder.eq("user_id", userModel.getUserId());
            List<UserModel> models = userModelQueryBuilder.query();
            if (models == null || models.size() == 0) {
                userDao.create(userModel);
            } else {
                userModel.setmId(models.get(0).getmId());
                userDao.update(userModel);
            }
            // After the write, the current user from AppPreferences is reloaded, which need not be
            // the user just saved. The event is posted only if that row exists and its birth is
            // non-null.
            UserModel temp = getByUserId(AppPreferences.getInstance().getUserId());
            if (temp != null && temp.getBirth() != null) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessageCode(15);
                EventBus.getDefault().post(messageEvent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without querying when the table does not exist yet. It also returns null when
     * nothing matches or any exception is thrown.
     */
    public final UserModel getByUserId(int userId) {
        try {
            if (!userDao.isTableExists()) {
                return null;
            }
            Where<UserModel, Integer> userModelQueryBuilder = userDao.queryBuilder().where();
            userModelQueryBuilder.eq("user_id", userId);
            List<UserModel> models = userModelQueryBuilder.query();
            if (!models.isEmpty()) {
                return models.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new model instead of loading the stored row, so fields not set here carry whatever
     * a new UserModel holds when save overwrites the row. The user id comes from AppPreferences,
     * not from the entity, and tags pass through AppInfoUtils.convertTags.
     */
    public final void saveUserDetail(UserDetailEntity userDetailEntity) {
        UserModel userModel = new UserModel();
        userModel.setId(userDetailEntity.getID());
        userModel.setBirth(userDetailEntity.getBirth());
        userModel.setGender(userDetailEntity.getGender());
        userModel.setMedOffset(userDetailEntity.getWhenMeditationStartOffset());
        userModel.setMedOften(userDetailEntity.getMeditationOften());
        userModel.setMedStart(userDetailEntity.getWhenMeditationStart());
        userModel.setUserId(AppPreferences.getInstance().getUserId());
        userModel.setUserName(userDetailEntity.getName());
        userModel.setProfileImageUrl(AppPreferences.getInstance().getSocialImage());
        userModel.setSocialType(AppPreferences.getInstance().getSocialType());
        userModel.setDeviceStatus(userDetailEntity.getDeviceStatus());
        userModel.setTags(AppInfoUtils.convertTags(userDetailEntity.getTags()));
        // social type 4 uses the Facebook Graph profile picture
        if (AppPreferences.getInstance().getSocialType() == 4) {
            String image = "https://graph.facebook.com/" + AppPreferences.getInstance().getSocialUserId() + "/picture?type=large";
            userModel.setProfileImageUrl(image);
        }
        save(userModel);
    }


    /**
     * Starts from the current user's stored row when there is one, so fields not set here keep
     * their stored values; it falls back to a new model when no row exists. Unlike saveUserDetail,
     * it never sets tags, so stored tags are left as they were.
     */
    public final void mergeUserDetail(UserDetailEntity userDetailEntity) {
        UserModel userModel = getByUserId(AppPreferences.getInstance().getUserId());
        if (userModel == null) {
            userModel = new UserModel();
        }
        userModel.setId(userDetailEntity.getID());
        userModel.setBirth(userDetailEntity.getBirth());
        userModel.setGender(userDetailEntity.getGender());
        userModel.setMedOffset(userDetailEntity.getWhenMeditationStartOffset());
        userModel.setMedOften(userDetailEntity.getMeditationOften());
        userModel.setMedStart(userDetailEntity.getWhenMeditationStart());
        userModel.setUserId(AppPreferences.getInstance().getUserId());
        userModel.setUserName(userDetailEntity.getName());
        userModel.setProfileImageUrl(AppPreferences.getInstance().getSocialImage());
        userModel.setSocialType(AppPreferences.getInstance().getSocialType());
        userModel.setDeviceStatus(userDetailEntity.getDeviceStatus());
        // Same profile picture override for social type 4 as in saveUserDetail; it replaces the
        // social image taken from AppPreferences just above.
        if (AppPreferences.getInstance().getSocialType() == 4) {
            String image = "https://graph.facebook.com/" + AppPreferences.getInstance().getSocialUserId() + "/picture?type=large";
            userModel.setProfileImageUrl(image);
        }
        save(userModel);
    }


}
