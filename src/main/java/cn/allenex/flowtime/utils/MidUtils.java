/*
 * Holds app helpers around device firmware and teachers. The two firmware checks both decide
 * through isCloudVersionNewer. One compares the headband's reported version with the highest-id
 * firmware row stored for its hardware model. The other compares the cloud version kept in
 * preferences with the local one, and also needs the matching zip on disk. Either check opens
 * DeviceUpdateActivity with the extras that screen reads. saveTeachers fills the teacher table
 * from the TeacherView callback and announces the change on the EventBus.
 */
package cn.allenex.flowtime.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.allenex.ble.HeadbandManager;
import cn.allenex.ble.RxBleManager;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.database.DeviceFirmwareDao;
import cn.allenex.flowtime.database.TeacherDao;
import cn.allenex.flowtime.database.model.Teacher;
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel;
import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.mvp.view.TeacherView;
import cn.allenex.flowtime.ui.activity.DeviceUpdateActivity;
import cn.allenex.flowtime.ui.view.DeviceConnectView;
import cn.allenex.flowtimezh.R;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.polidea.rxandroidble2.RxBleDevice;

import org.greenrobot.eventbus.EventBus;

import app.report.StoragePaths;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own helpers of me.MidUtils: that file is an R8 merge of these with a device-id SDK's and
 * a social SDK's internals, which stay out of the build; the bodies here are its app members.
 */
public final class MidUtils implements TeacherView {

    private static final String TAG = "Flowtime";

    @Override
    public void onError(String error) {
    }

    @Override
    public void saveTeachers(List list) {
        // A null or empty list writes nothing and posts no event.
        if (list != null && !list.isEmpty()) {
            TeacherDao teacherDao = new TeacherDao(Application.instance);
            for (Teacher teacher : (List<Teacher>) list) {
                try {
                    Where<Teacher, Integer> where = teacherDao.teacherDao.queryBuilder().where();
                    where.eq("id", teacher.getId());
                    List<Teacher> result = where.query();
                    // The lookup is by the teacher's "id" column: no match inserts a new row, and
                    // a match updates that row.
                    if (result == null || result.size() == 0) {
                        teacherDao.teacherDao.create(teacher);
                    } else {
                        // The stored row's mId is copied onto the incoming object so that the
                        // update addresses the existing row instead of a new one.
                        teacher.setmId(result.get(0).getmId());
                        teacherDao.teacherDao.update(teacher);
                    }
                } catch (SQLException e) {
                    // A failing teacher is only logged, and the loop goes on with the rest.
                    e.printStackTrace();
                }
            }
            // Posted once, after the whole list, with message code 18.
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setMessageCode(18);
            EventBus.getDefault().post(messageEvent);
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    // Compares "major.minor.patch" versions part by part, numerically where the parts are numbers
    public static boolean isCloudVersionNewer(String localVersion, String cloudVersion) {
        // The limit of -1 keeps trailing empty parts. So "1.2." splits into three parts, the last
        // empty, and doesn't fall to two. Both arguments must be non-null, or split throws.
        List<String> cloudParts = Arrays.asList(cloudVersion.split("\\.", -1));
        List<String> localParts = Arrays.asList(localVersion.split("\\.", -1));
        // Versions that aren't exactly three parts never count as newer.
        if (cloudParts.size() == 3 && localParts.size() == 3) {
            if (comparePart(cloudParts.get(0), localParts.get(0)) > 0) {
                return true;
            }
            if (comparePart(cloudParts.get(0), localParts.get(0)) == 0) {
                if (comparePart(cloudParts.get(1), localParts.get(1)) > 0) {
                    return true;
                }
                if (comparePart(cloudParts.get(1), localParts.get(1)) == 0) {
                    return comparePart(cloudParts.get(2), localParts.get(2)) > 0;
                }
            }
        }
        return false;
    }

    /**
     * Compares numerically when both parts parse, so "10" beats "9" (local 1.2.9, cloud 1.2.10
     * gives true). If either part is not a number, both are compared as strings.
     */
    private static int comparePart(String cloudPart, String localPart) {
        try {
            return Integer.compare(Integer.parseInt(cloudPart), Integer.parseInt(localPart));
        } catch (NumberFormatException e) {
            return cloudPart.compareTo(localPart);
        }
    }

    /**
     * Battery is a percentage. Values below 10, and values above 100, fall through to the last
     * return.
     */
    public static int batteryIconRes(int battery, DeviceConnectView.IconType type) {
        if (type == DeviceConnectView.IconType.COLOR) {
            // For example, 45 lies in [30, 60) and gives ic_battery_3.
            if (battery >= 10 && battery < 30) {
                return R.mipmap.ic_battery_2;
            }
            if (battery >= 30 && battery < 60) {
                return R.mipmap.ic_battery_3;
            }
            if (battery >= 60 && battery < 90) {
                return R.mipmap.ic_battery_4;
            }
            if (battery >= 90 && battery < 101) {
                return R.mipmap.ic_battery_5;
            }
            return R.mipmap.ic_battery_1;
        }
        if (battery >= 10 && battery < 30) {
            return R.mipmap.ic_battery_white_2;
        }
        if (battery >= 30 && battery < 60) {
            return R.mipmap.ic_battery_white_3;
        }
        if (battery >= 60 && battery < 90) {
            return R.mipmap.ic_battery_white_4;
        }
        if (battery >= 90 && battery < 101) {
            return R.mipmap.ic_battery_white_5;
        }
        return R.mipmap.ic_battery_1;
    }

    /** Opens the firmware update when the newest stored firmware of this hardware model is newer. */
    public static void launchFirmwareUpdateIfNewer(Context context, String mac, String hardwareVersion, String firmwareVersion) {
        DeviceFirmwareDao deviceFirmwareDao = new DeviceFirmwareDao(Application.instance);
        DeviceFirmwareModel newest = null;
        try {
            Dao<DeviceFirmwareModel, Integer> dao = deviceFirmwareDao.getFirmwareDao();
            Where<DeviceFirmwareModel, Integer> where = dao.queryBuilder().where();
            where.eq("model", hardwareVersion);
            // Latest stored firmware for this model has the highest id
            for (DeviceFirmwareModel model : where.query()) {
                // Only the row with the largest id is kept. A model with no rows leaves newest
                // null, and then nothing opens.
                if (newest == null || newest.getId() < model.getId()) {
                    newest = model;
                }
            }
        } catch (SQLException e) {
            // After a query failure, newest holds whatever was found before it, usually null, so
            // the update screen stays closed.
            e.printStackTrace();
        }
        // firmwareVersion is the device's current version, passed as the local side of the
        // comparison.
        if (newest != null && newest.getVersion() != null && isCloudVersionNewer(firmwareVersion, newest.getVersion())) {
            Intent intent = new Intent(context, DeviceUpdateActivity.class);
            intent.putExtra("firmwareId", newest.getId());
            intent.putExtra("firmwareMac", mac);
            intent.putExtra("firmwareVersion", newest.getVersion());
            context.startActivity(intent);
        }
    }

    /** Opens the firmware update when a newer downloaded firmware waits for the connected headband. */
    public static void checkBleFirmwareUpdate(Context context) {
        HeadbandManager headbandManager = HeadbandManager.getInstance(Application.instance);
        String name = null;
        RxBleManager rxBleManager = headbandManager.bleManager;
        if (rxBleManager != null) {
            RxBleDevice device = rxBleManager.getDevice();
            if (device != null) {
                name = device.getName();
            }
        }
        // Only a connected headband advertising exactly this name is checked. No manager, no
        // device or no name leaves name null, and equals returns false.
        if ("Flowtime".equals(name)) {
            AppPreferences preferences = AppPreferences.getInstance();
            String cloudVersion;
            String updateNotes;
            // The two keys are read under the preferences object's lock, so a writer holding the
            // same lock can't change one between the reads.
            synchronized (preferences) {
                cloudVersion = preferences.getPreferences().getString("ble_fireware_cloud", "");
                updateNotes = preferences.getPreferences().getString("ble_fireware_cloud_update_notes", "");
            }
            // The zip name is built from the cloud version, so it must match the name the download
            // was saved under.
            String firmwarePath = StoragePaths.getFirmwarePath() + File.separator + "firmware_" + cloudVersion + ".zip";
            // With no stored cloud version the default "" splits into one part, which is never
            // newer. The update also needs the file to exist already.
            if (isCloudVersionNewer(preferences.getBleFireware(), cloudVersion) && new File(firmwarePath).exists()) {
                Intent intent = new Intent(context, DeviceUpdateActivity.class).putExtra("firmwarePath", firmwarePath);
                intent.putExtra("updateNotes", updateNotes);
                context.startActivity(intent);
            }
        }
    }
}
