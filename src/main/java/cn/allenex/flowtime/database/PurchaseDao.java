/*
 * Saves PurchaseModel rows through an ORMLite Dao from DatabaseManager's helper; save updates an
 * existing row for a user instead of adding another.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.database.model.PurchaseModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class PurchaseDao {
    public Dao<PurchaseModel,Integer> purchaseDao;
    public PurchaseDao(Context context) {
        try {
            purchaseDao = DatabaseManager.getHelper(context).getDao(PurchaseModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on user_id, with the value taken from model.getUser(). With no stored row for
     * that user, the model is inserted. Otherwise it takes the first stored row's mId and is
     * written over that row, so a second purchase saved for user 5 replaces the first.
     */
    public final void save(PurchaseModel model) {
        try {
            Where<PurchaseModel, Integer> purchaseModelQueryBuilder = purchaseDao.queryBuilder().where();
            purchaseModelQueryBuilder.eq("user_id", model.getUser());
            List<PurchaseModel> modelList = purchaseModelQueryBuilder.query();
            if (modelList == null || modelList.size() == 0) {
                purchaseDao.create(model);
            } else {
                model.setmId(modelList.get(0).getmId());
                purchaseDao.update(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
