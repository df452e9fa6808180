/*
 * Keeps HardwareDeviceModel rows through an ORMLite Dao from DatabaseManager's helper. save
 * inserts or updates a device by its id column. getByOwner lists the devices whose owner column
 * matches a user, and deleteByOwner removes all of them. Each method prints and swallows
 * SQLException instead of passing it on.
 */
package cn.allenex.flowtime.database;

import android.content.Context;

import cn.allenex.flowtime.mvp.model.HardwareDeviceModel;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import helper.DatabaseManager;

public class HardwareDeviceDao {
    public Dao<HardwareDeviceModel, Integer> hardwareDeviceDao;

    public HardwareDeviceDao(Context context) {
        try {
            hardwareDeviceDao = DatabaseManager.getHelper(context).getDao(HardwareDeviceModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * When no row has this id, the model is inserted. Otherwise it takes the stored row's MId
     * before update, so device id 12 already stored under MId 4 is rewritten in place rather than
     * duplicated.
     */
    public final void save(HardwareDeviceModel hardwareDeviceModel) {
        try {
            Where<HardwareDeviceModel, Integer> deviceQueryBuilder = hardwareDeviceDao.queryBuilder().where();
            deviceQueryBuilder.eq("id", hardwareDeviceModel.getId());
            List<HardwareDeviceModel> models = deviceQueryBuilder.query();
            if (models == null || models.size() == 0) {
                hardwareDeviceDao.create(hardwareDeviceModel);
            } else {
                hardwareDeviceModel.setMId(models.get(0).getMId());
                hardwareDeviceDao.update(hardwareDeviceModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An owner with no devices yields null rather than an empty list, which is the same value a
     * query failure returns.
     */
    public final List<HardwareDeviceModel> getByOwner(int userId) {
        try {
            Where<HardwareDeviceModel, Integer> deviceQueryBuilder = hardwareDeviceDao.queryBuilder().where();
            deviceQueryBuilder.eq("owner", userId);
            List<HardwareDeviceModel> models = deviceQueryBuilder.query();
            if (!models.isEmpty()) {
                return models;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every stored device of this owner, so a fresh server list can replace them.
     */
    public final void deleteByOwner(int userId) {
        try {
            DeleteBuilder<HardwareDeviceModel, Integer> deleteBuilder = hardwareDeviceDao.deleteBuilder();
            // The owner id is bound through a SelectArg, so it goes to the database as a query
            // parameter rather than being written into the SQL text.
            deleteBuilder.where().eq("owner", new SelectArg(userId));
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
