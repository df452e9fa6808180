/*
 * Groups unrelated static helpers behind one singleton that also acts as a teacher-list callback,
 * a set supplier and a pending-list source. The MID part reads an identifier from this app's
 * MidRepository and from other installed apps' MidProvider content providers, keeping the other
 * apps' result for one second in lastOtherMidMap and lastOtherMidTime. Other helpers compare
 * dotted versions and start DeviceUpdateActivity when stored firmware is newer, choose battery
 * icons, build share Bundles, escape bytes, and binary-search or size primitive arrays.
 */
package me;

import bytes.ByteSequence;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.q;

import assetpack.AssetPackHolder;
import assetpack.AssetPackTask;

import callbacks.TeacherView;

import cn.allenex.ble.RxBleManager;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.database.DeviceFirmwareDao;
import cn.allenex.flowtime.database.TeacherDao;
import cn.allenex.flowtime.database.model.Teacher;
import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel;
import cn.allenex.flowtime.mvp.model.MessageEvent;
import cn.allenex.flowtime.ui.activity.DeviceUpdateActivity;
import cn.allenex.flowtime.ui.view.DeviceConnectView;
import cn.allenex.flowtimezh.R;

import com.polidea.rxandroidble2.RxBleDevice;
import com.tencent.mid.api.MidProvider;

import app.data.Constants;
import suppliers.SetSupplier;

import app.report.StoragePaths;

import logging.DebugLogger;

import format.DateFormatter;

import share.HexCodec;
import share.ShareContent;
import share.ShareHashtag;
import share.ShareLinkContent;
import share.ShareOpenGraphContent;

import java.io.File;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import text.StringSplitUtils;

import entity.MidEntity;

import repository.MidRepository;

import task.TaskCallback;

import dao.Dao;

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import collect.Collections2;

import query.Where;

import collections.CollectionUtils;

import cursor.ByteCursor;

import events.EventBus;

import util.BundleHelper;

import v2.HeadbandManager;

import pool.ObjectPool;

public final class MidUtils implements TeacherView, SetSupplier, Collections2 {

    /**
     * Created on first call of getInstance2 and shared through this field.
     */
    public static MidLogger logger;
    /**
     * The map returned by the last full provider scan in collectMidEntities. It is reused as-is
     * when asked again within 1000 ms of lastOtherMidTime.
     */
    public static HashMap<String, MidEntity> lastOtherMidMap;
    public static long lastOtherMidTime;
    /**
     * When false, debugLog discards its message.
     */
    public static boolean debugEnabled;
    public static final ObjectPool objectPool = new ObjectPool(3);
    /**
     * The single shared instance used for the callback and supplier interfaces.
     */
    public static final MidUtils INSTANCE = new MidUtils();
    public static final q COMPLETING_ALREADY = new q("COMPLETING_ALREADY", 14);
    public static final q COMPLETING_WAITING_CHILDREN = new q("COMPLETING_WAITING_CHILDREN", 14);
    public static final q COMPLETING_RETRY = new q("COMPLETING_RETRY", 14);
    public static final q TOO_LATE_TO_CANCEL = new q("TOO_LATE_TO_CANCEL", 14);
    public static final q SEALED = new q("SEALED", 14);
    public static final TaskCallback INACTIVE_CALLBACK = new TaskCallback(false);
    public static final TaskCallback ACTIVE_CALLBACK = new TaskCallback(true);
    public static final int[] CIRCLE_IMAGE_VIEW_ATTRS = {R.attr.civ_border_color, R.attr.civ_border_overlay,
            R.attr.civ_border_width, R.attr.civ_fill_color};
    /**
     * Shared empty arrays, so code needing an empty result can reuse these instead of allocating.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final int[] COORDINATOR_LAYOUT_ATTRS = {cn.allenex.flowtimezh.R.attr.keylines,
            cn.allenex.flowtimezh.R.attr.statusBarBackground};
    public static final int[] COORDINATOR_LAYOUT_CHILD_ATTRS = {android.R.attr.layout_gravity,
            cn.allenex.flowtimezh.R.attr.layout_anchor, cn.allenex.flowtimezh.R.attr.layout_anchorGravity,
            cn.allenex.flowtimezh.R.attr.layout_behavior, cn.allenex.flowtimezh.R.attr.layout_dodgeInsetEdges,
            cn.allenex.flowtimezh.R.attr.layout_insetEdge, cn.allenex.flowtimezh.R.attr.layout_keyline};

    /**
     * Errors from the teacher load are dropped: nothing is retried, shown or logged.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void saveTeachers(List list) {
        // A null or empty list stores nothing and posts no event.
        if (list != null) {
            if (!list.isEmpty()) {
                Application.Companion companion = Application.Companion;
                Application app = Application.instance;
                TeacherDao teacherDao = new TeacherDao(app);
                // The raw list must contain only Teacher objects, or this loop throws
                // ClassCastException.
                for (Teacher teacher : (List<Teacher>) list) {
                    try {
                        // Upsert keyed on the teacher's id column: no stored row means create,
                        // otherwise update.
                        Where<Teacher, Integer> where = teacherDao.teacherDao.queryBuilder().where();
                        where.eq("id", teacher.getId());
                        List<Teacher> result = where.query();
                        if (result == null || result.size() == 0) {
                            teacherDao.teacherDao.create(teacher);
                        } else {
                            // The stored row's mId is carried over so the update applies to the
                            // row already kept for this id.
                            teacher.setmId(result.get(0).getmId());
                            teacherDao.teacherDao.update(teacher);
                        }
                    } catch (SQLException e) {
                        // A database error skips only that teacher. The remaining teachers are
                        // still saved.
                        e.printStackTrace();
                    }
                }
                // Code 18 is posted once after the whole list, even if some rows failed, so
                // subscribers reload once.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setMessageCode(18);
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    @Override
    public Object fetchPendingList() {
        List list = Constants.pendingList;
        // The held task must be an AssetPackTask, or the cast throws.
        return ((AssetPackTask) AssetPackHolder.instance.getTask()).getPendingList();
    }

    public static boolean hasPermission(Context context, String str) {
        try {
            // checkPermission returns PERMISSION_GRANTED, which is 0, only when the permission is
            // granted. Any exception is logged and counts as not granted.
            return context.getPackageManager().checkPermission(str, context.getPackageName()) == 0;
        } catch (Throwable e) {
            Log.e("MID", "checkPermission error", e);
            return false;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and one null against a value is not.
     */
    public static boolean equal(Object a, Object b) {
        if (a == b) {
            return true;
        }
        return a != null && a.equals(b);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Despite the name, this is a length test: true once the trimmed text has at least 40
     * characters. hasValidMid applies it to a MID value.
     */
    public static boolean isTrue(String str) {
        return str != null && str.trim().length() >= 40;
    }

    public static boolean hasValidMid(MidEntity midEntity) {
        return midEntity != null && isTrue(midEntity.midValue);
    }

    // Compares "major.minor.patch" versions part by part, numerically where the parts are numbers
    public static final boolean isCloudVersionNewer(String localVersion, String cloudVersion) {
        List<String> cloudParts = StringSplitUtils.split(cloudVersion, new String[]{"."}, 0, 6);
        List<String> localParts = StringSplitUtils.split(localVersion, new String[]{"."}, 0, 6);
        // Both versions must split into exactly three parts. Anything else gives false, e.g. local
        // "1.2" against cloud "1.3.0".
        if (cloudParts.size() == 3 && localParts.size() == 3) {
            String cloudMajor = cloudParts.get(0);
            String cloudMinor = cloudParts.get(1);
            String cloudPatch = cloudParts.get(2);
            String localMajor = localParts.get(0);
            String localMinor = localParts.get(1);
            String localPatch = localParts.get(2);
            // Parts compare in order: major, then minor, then patch. Example: cloud "1.10.0"
            // against local "1.9.3" has equal majors and minor 10 > 9, so true. Plain text
            // comparison would have said false.
            if (compareVersionPart(cloudMajor, localMajor) > 0) {
                return true;
            }
            if (compareVersionPart(cloudMajor, localMajor) == 0) {
                if (compareVersionPart(cloudMinor, localMinor) > 0) {
                    return true;
                }
                if (compareVersionPart(cloudMinor, localMinor) == 0) {
                    // Equal versions give false, so only a strictly newer cloud version triggers
                    // an update.
                    return compareVersionPart(cloudPatch, localPatch) > 0;
                }
            }
        }
        return false;
    }

    private static int compareVersionPart(String a, String b) {
        // Parts made only of digits compare as BigInteger, so any length works without overflow.
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        // A part with a non-digit compares as text, e.g. "2a" sorts after "10" because '2' > '1'.
        return a.compareTo(b);
    }

    public static String decodeMidValue(String str) {
        // Null input gives null, not an exception.
        if (str == null) {
            return null;
        }

        try {
            // The input is Base64-decoded with default flags and then passed through
            // Rc4Cipher.crypt with Rc4Cipher.key.
            byte[] decoded = Rc4Cipher.crypt(Base64.decode(str.getBytes("UTF-8"), 0), Rc4Cipher.key);
            // The decoded text is trimmed and tabs and line breaks are removed, so the value
            // compares cleanly.
            return new String(decoded, "UTF-8").trim().replace("\t", "").replace("\n", "").replace("\r", "");
        } catch (Throwable e) {
            Log.e("MID", "decode error", e);
            // On any failure the original text comes back unchanged, so callers cannot tell a
            // failed decode from a decoded value.
            return str;
        }
    }

    public static void debugLog(String message) {
        if (debugEnabled) {
            Logger.log(message);
        }
    }

    /**
     * Blank values are skipped, so the key is absent rather than present with an empty string.
     */
    public static void putIfNotBlank(JSONObject jSONObject, String str, String str2) throws JSONException {
        if (!(str2 == null || str2.trim().length() == 0)) {
            jSONObject.put(str, str2);
        }
    }

    /**
     * This authority suffix must stay identical to the one matched in collectMidEntities, or the
     * queried URIs will not reach the providers found there.
     */
    public static String buildMidUri(String pkg) {
        return "content://" + (pkg + ".TENCENT.MID.V3");
    }

    // Collects MID entities from this app and from other apps exposing the MID content provider
    public static Map<String, MidEntity> collectMidEntities(Context context, int mode) {
        HashMap<String, MidEntity> system;
        MidEntity localMid = null;
        system = new HashMap<String, MidEntity>(4);
        HashMap<String, ProviderInfo> list = new HashMap<>();
        // A null process name returns providers from every process visible to this app, and the
        // uid argument is then ignored.
        List<ProviderInfo> providerInfos = context.getPackageManager()
                .queryContentProviders(null, 0, 0);

        for (ProviderInfo info : providerInfos) {
            if (info.name.equals(MidProvider.class.getName())) {
                // Only MidProvider instances whose authority is their own package plus the suffix
                // count. Keying by package keeps one provider per app.
                if (info.authority.equals(info.packageName + ".TENCENT.MID.V3")) {
                    list.put(info.packageName, info);
                }
            }
        }

        StringBuilder sizeLog = new StringBuilder();
        sizeLog.append(">>>   queryMatchContentProviders size:").append(list.size());
        Log.i("MID", sizeLog.toString());

        // Mode 2 reads the repository's local MID and mode 3 reads the entity at its current
        // index. Any other mode reads none locally. The mode is also appended to each provider
        // query.
        if (mode == 2) {
            localMid = MidRepository.getInstance(context).getLocalMid();
        } else if (mode == 3) {
            MidRepository repository = MidRepository.getInstance(context);
            localMid = repository.getMidEntity(repository.getIndex());
        }

        // This app's own entry goes in only when its value passes the 40-character test.
        if (hasValidMid(localMid)) {
            system.put(context.getPackageName(), localMid);
        }

        // With no matching providers, only the local entry, if any, is returned.
        if (list.size() == 0) {
            return system;
        } else {
            // Reuse the other apps' MIDs when they were read less than a second ago
            if (lastOtherMidMap != null && !lastOtherMidMap.isEmpty()
                    && Math.abs(System.currentTimeMillis() - lastOtherMidTime) < 1000L) {
                StringBuilder cacheLog = new StringBuilder();
                cacheLog.append(">>> use lastOtherMidMap size:")
                        .append(lastOtherMidMap.size())
                        .append(",content:");
                Log.d("MID", cacheLog.toString());
                // The whole previous map is returned, including the local entry it held then. The
                // local lookup just made is not merged into it.
                return lastOtherMidMap;
            } else {
                for (String packageName : list.keySet()) {
                    try {
                        // This app's own provider is skipped because its MID already came from the
                        // repository.
                        if (!packageName.equals(context.getPackageName())) {
                            String uri = buildMidUri(packageName) + "/" + mode;
                            Log.d("MID", ">>>   read mid from other providrt cmd:" + uri);
                            String content = context.getContentResolver().getType(Uri.parse(uri));
                            StringBuilder resultLog = new StringBuilder();
                            resultLog.append(">>>   mid cmd:").append(uri).append(", return:").append(content);
                            Log.d("MID", resultLog.toString());
                            // Blank answers are skipped. A parsed entity is kept only if isValid
                            // accepts it.
                            if (!isBlank(content)) {
                                MidEntity midEntity = MidEntity.parse(content);
                                if (midEntity.isValid()) {
                                    system.put(packageName, midEntity);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        Objects.requireNonNull(logger);
                    }
                }

                // The cache holds the same map object that is returned, so changes a caller makes
                // to the result also change what is reused within the next second.
                lastOtherMidMap = system;
                lastOtherMidTime = System.currentTimeMillis();
                StringBuilder mapLog = new StringBuilder();
                mapLog.append(">>>   appPrivateMidMap size:").append(system.size()).append(",content:");
                Log.d("MID", mapLog.toString());

                for (Map.Entry<String, MidEntity> entry : system.entrySet()) {
                    StringBuilder entryLog = new StringBuilder();
                    entryLog.append(">>>   pkg:").append(entry.getKey()).append(",midEntity:").append(entry.getValue().toString());
                    Log.w("MID", entryLog.toString());
                }

                return system;
            }
        }
    }

    /**
     * Searches the first size elements, which must be sorted ascending. A hit returns its index. A
     * miss returns ~insertionPoint: for [2,5,9] and 6, low ends at 2, so the result is -3, and
     * ~(-3) gives back 2.
     */
    public static int binarySearchInts(int[] array, int size, int value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift halves low + high correctly even when the sum exceeds
            // Integer.MAX_VALUE.
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Same search for long arrays: the index on a hit, ~insertionPoint on a miss.
     */
    public static int binarySearchLongs(long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    // Rounds the byte size up to the next power of two minus 12 and returns it as an element count
    public static int roundUpArraySize4(int size) {
        // Picks the smallest (2^shift - 12) at or above the byte size, then converts back to
        // elements. Example: 10 ints is 40 bytes; the candidates are 4, 20, then 52, so the result
        // is 13.
        int bytes = size * 4;
        for (int shift = 4; shift < 32; shift++) {
            int candidate = (1 << shift) - 12;
            if (bytes <= candidate) {
                bytes = candidate;
                break;
            }
        }
        return bytes / 4;
    }

    public static int roundUpArraySize8(int size) {
        // Same rounding for 8-byte elements. Example: 5 longs is 40 bytes, rounded to 52, and 52 /
        // 8 = 6 elements.
        int bytes = size * 8;
        for (int shift = 4; shift < 32; shift++) {
            int candidate = (1 << shift) - 12;
            if (bytes <= candidate) {
                bytes = candidate;
                break;
            }
        }
        return bytes / 8;
    }

    /**
     * COLOR type picks the coloured set and any other type picks the white set. Both use
     * ic_battery_1 below 10 and for values outside 0..100. Example: 45 falls in 30..59, so level
     * 3.
     */
    public static final int batteryIconRes(int battery, DeviceConnectView.IconType type) {
        DeviceConnectView.IconType colorType = DeviceConnectView.IconType.COLOR;
        if (type == colorType) {
            if (battery >= 0 && battery < 10) {
                return R.mipmap.ic_battery_1;
            }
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
        if (battery >= 0 && battery < 10) {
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

    /**
     * Starts from the common bundle with "hashtag", then adds the link under "href" and the quote
     * under "quote".
     */
    public static final Bundle linkContentToBundle(ShareLinkContent shareLinkContent) {
        Bundle bundle = shareContentToBundle(shareLinkContent);
        BundleHelper.putUri(bundle, "href", shareLinkContent.contentUrl);
        BundleHelper.putString(bundle, "quote", shareLinkContent.quote);
        return bundle;
    }

    public static final Bundle openGraphContentToBundle(ShareOpenGraphContent shareOpenGraphContent) {
        Bundle paramsForOpenGraphContent = shareContentToBundle(shareOpenGraphContent);
        HexCodec action = shareOpenGraphContent.action;
        BundleHelper.putString(paramsForOpenGraphContent, "action_type", action != null ? action.getActionType() : null);
        try {
            // The graph built from the content is serialized to JSON text under
            // "action_properties".
            JSONObject actionProperties = DateFormatter.toJsonObject(DateFormatter.buildGraph(shareOpenGraphContent), false);
            BundleHelper.putString(paramsForOpenGraphContent, "action_properties",
                    actionProperties != null ? actionProperties.toString() : null);
            return paramsForOpenGraphContent;
        } catch (JSONException e) {
            // A JSON failure is rethrown as a DebugLogger carrying the cause, so the caller
            // receives no partial bundle.
            throw new DebugLogger("Unable to serialize the ShareOpenGraphContent to JSON", e);
        }
    }

    /**
     * Every share bundle starts with only the "hashtag" key, from the content's hashtag value.
     */
    public static final Bundle shareContentToBundle(ShareContent shareContent) {
        Bundle bundle = new Bundle();
        ShareHashtag shareHashtag = shareContent.hashtag;
        BundleHelper.putString(bundle, "hashtag", shareHashtag != null ? shareHashtag.value : null);
        return bundle;
    }

    /**
     * Looks up stored firmware rows for this hardware model and takes the one with the highest id.
     * If its version is newer than the device's firmwareVersion, opens DeviceUpdateActivity with
     * that row's id, the device MAC and the newer version. No rows, a database error or a missing
     * version start nothing. No NEW_TASK flag is added, so context is expected to be an Activity.
     */
    public static final void launchFirmwareUpdateIfNewer(Context context, String mac, String hardwareVersion, String firmwareVersion) {
        DeviceFirmwareModel modelById;
        Application.Companion companion = Application.Companion;
        Application application = Application.instance;
        DeviceFirmwareDao deviceFirmwareDao = new DeviceFirmwareDao(application);
        try {
            Dao<DeviceFirmwareModel, Integer> dao = deviceFirmwareDao.firmwareDao;
            Where<DeviceFirmwareModel, Integer> where = dao.queryBuilder().where();
            where.eq("model", hardwareVersion);
            List<DeviceFirmwareModel> models = where.query();
            if (!models.isEmpty()) {
                ArrayList<Integer> ids = new ArrayList<>(CollectionUtils.sizeOrDefault(models));
                for (DeviceFirmwareModel device : models) {
                    ids.add(Integer.valueOf(device.getId()));
                }
                // Latest stored firmware for this model has the highest id
                Iterator<Integer> iterator = ids.iterator();
                Integer maxId;
                if (!iterator.hasNext()) {
                    maxId = null;
                } else {
                    maxId = iterator.next();
                    while (iterator.hasNext()) {
                        Integer id = iterator.next();
                        if (maxId.compareTo(id) < 0) {
                            maxId = id;
                        }
                    }
                }
                if (maxId != null) {
                    modelById = deviceFirmwareDao.getModelById(maxId);
                } else {
                    modelById = null;
                }
            } else {
                modelById = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            modelById = null;
        }
        if ((modelById != null ? modelById.getVersion() : null) != null) {
            String cloudVersion = modelById.getVersion();
            // The device's version is the local argument and the stored row's version is the cloud
            // argument.
            if (isCloudVersionNewer(firmwareVersion, cloudVersion)) {
                Intent intent = new Intent(context, DeviceUpdateActivity.class);
                intent.putExtra("firmwareId", modelById.getId());
                intent.putExtra("firmwareMac", mac);
                intent.putExtra("firmwareVersion", cloudVersion);
                context.startActivity(intent);
            }
        }
    }

    /**
     * For the connected headband, compares the firmware version saved in preferences under
     * "ble_fireware_cloud" with the headband's stored version. If the saved one is newer and its
     * zip is already on disk, opens DeviceUpdateActivity with the zip path and the update notes.
     * If the zip is missing, nothing happens.
     */
    public static final void checkBleFirmwareUpdate(Context context) {
        Application.Companion companion = Application.Companion;
        Application application = Application.instance;
        if (HeadbandManager.instance == null) {
            synchronized (HeadbandManager.class) {
                // The second check inside the lock stops a thread that waited on it from replacing
                // an instance another thread just created.
                if (HeadbandManager.instance == null) {
                    HeadbandManager.instance = new HeadbandManager(application);
                }
            }
        }
        HeadbandManager headbandManager = HeadbandManager.instance;
        String name = null;
        RxBleManager rxBleManager = headbandManager.bleManager;
        if (rxBleManager != null) {
            RxBleDevice device = rxBleManager.getDevice();
            if (device != null) {
                name = device.getName();
            }
        }
        // The check runs only when the connected device reports exactly this name. No manager or
        // no device leaves the name null, so nothing happens.
        if ("Flowtime".equals(name)) {
            AppPreferences cloudPreferences = AppPreferences.getInstance();
            String cloudFirmware;
            synchronized (cloudPreferences) {
                cloudFirmware = cloudPreferences.getPreferences().getString("ble_fireware_cloud", "");
            }
            // The zip name follows the saved cloud version: "1.2.0" gives firmware_1.2.0.zip in
            // the firmware directory.
            String fileName = "firmware_" + cloudFirmware;
            String firmwarePath = StoragePaths.getFirmwarePath() + File.separator + fileName + ".zip";
            String localFirmware = AppPreferences.getInstance().getBleHeadbandFirmware();
            AppPreferences preferences = AppPreferences.getInstance();
            String cloudVersion;
            synchronized (preferences) {
                cloudVersion = preferences.getPreferences().getString("ble_fireware_cloud", "");
            }
            if (isCloudVersionNewer(localFirmware, cloudVersion)) {
                // The update screen opens only when the file for that version is already present.
                // Nothing is fetched here.
                if (new File(firmwarePath).exists()) {
                    Intent putExtra = new Intent(context, DeviceUpdateActivity.class).putExtra("firmwarePath", firmwarePath);
                    AppPreferences notesPreferences = AppPreferences.getInstance();
                    String updateNotes;
                    synchronized (notesPreferences) {
                        updateNotes = notesPreferences.getPreferences().getString("ble_fireware_cloud_update_notes", "");
                    }
                    putExtra.putExtra("updateNotes", updateNotes);
                    context.startActivity(putExtra);
                }
            }
        }
    }

    // Escapes bytes as a C-style literal; other non-printable bytes become octal escapes
    public static String escapeBytes(ByteSequence byteSequence) {
        ByteCursor byteCursor = new ByteCursor(byteSequence);
        StringBuilder builder = new StringBuilder(byteSequence.size());
        for (int i = 0; i < ((ByteSequence) byteCursor.source).size(); i++) {
            byte byteAt = ((ByteSequence) byteCursor.source).byteAt(i);
            // 34, 39 and 92 are the ASCII codes of the double quote, single quote and backslash,
            // each escaped with a backslash.
            if (byteAt == 34) {
                builder.append("\\\"");
            } else if (byteAt != 39) {
                if (byteAt != 92) {
                    switch (byteAt) {
                        case 7:
                            builder.append("\\a");
                            break;
                        case 8:
                            builder.append("\\b");
                            break;
                        case 9:
                            builder.append("\\t");
                            break;
                        case 10:
                            builder.append("\\n");
                            break;
                        case 11:
                            builder.append("\\v");
                            break;
                        case 12:
                            builder.append("\\f");
                            break;
                        case 13:
                            builder.append("\\r");
                            break;
                        default:
                            // Bytes are signed, so values 128 to 255 arrive negative and fall
                            // under < 32. Those, like control bytes without a named escape, become
                            // three octal digits. Example: 0xE9 gives "\351", and 0 gives "\000".
                            if (byteAt < 32 || byteAt > 126) {
                                builder.append('\\');
                                builder.append((char) (((byteAt >>> 6) & 3) + 48));
                                builder.append((char) (((byteAt >>> 3) & 7) + 48));
                                builder.append((char) ((byteAt & 7) + 48));
                            } else {
                                builder.append((char) byteAt);
                            }
                            break;
                    }
                } else {
                    builder.append("\\\\");
                }
            } else {
                builder.append("\\'");
            }
        }
        return builder.toString();
    }

    /**
     * Synchronized so concurrent first calls create only one MidLogger.
     */
    public static synchronized MidLogger getInstance2() {
        if (logger == null) {
            logger = new MidLogger();
        }
        return logger;
    }

    /**
     * Each call gives a new LinkedHashSet, which keeps elements in insertion order.
     */
    @Override
    public Object newSet() {
        return new LinkedHashSet<>();
    }
}
