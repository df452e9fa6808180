/*
 * Wraps the ORMLite DAO for DeviceFirmwareModel rows and looks rows up by their "id" column rather
 * than the generated key. The constructor gets the DAO from DatabaseManager's helper, and both
 * methods query through it. saveFirmware acts as an upsert. An SQLException in any step is caught
 * and printed; in findById it yields a null result.
 */
package cn.allenex.flowtime.database

import android.content.Context

import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel

import java.sql.SQLException

import com.j256.ormlite.dao.Dao

import helper.DatabaseManager

class DeviceFirmwareDao(context: Context) {
    /**
     * Set once in init; stays null if getDao throws.
     */
    var firmwareDao: Dao<DeviceFirmwareModel, Int>? = null

    init {
        try {
            firmwareDao = DatabaseManager.getHelper(context).getDao(DeviceFirmwareModel::class.java)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    // Updates the stored row with the same id, or inserts a new one.
    fun saveFirmware(deviceFirmwareModel: DeviceFirmwareModel) {
        try {
            val queryBuilder = firmwareDao!!.queryBuilder()
            queryBuilder.where().eq("id", deviceFirmwareModel.id)
            val list = queryBuilder.query()
            if (list == null || list.size == 0) {
                firmwareDao!!.create(deviceFirmwareModel)
            } else {
                // The match is by the "id" column, so the stored row's mId is copied onto the
                // incoming model before update() is called.
                deviceFirmwareModel.mId = list[0].mId
                firmwareDao!!.update(deviceFirmwareModel)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun findById(id: Int): DeviceFirmwareModel? {
        try {
            val queryBuilder = firmwareDao!!.queryBuilder()
            queryBuilder.where().eq("id", id)
            val findResults = queryBuilder.query()
            // An empty result falls through to return null; if several rows match, only the first
            // is returned.
            if(!findResults.isEmpty()){
                return findResults[0]
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }
}
