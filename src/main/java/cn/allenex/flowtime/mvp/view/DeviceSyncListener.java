/*
 * Three answers forward to other names: onDevicesError to onDeviceError, onPostSuccess to
 * onDeviceAdded and onPostError to onSyncError, so overriding either name of a pair works.
 * onDevicesLoaded forwards nowhere and must be overridden to receive the list.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.HardwareDeviceModel;
import java.util.List;

/**
 * Answers of the device list and device binding (hardware/device/).
 */
public interface DeviceSyncListener extends BaseView<Object> {
    default void onDevicesLoaded(List<HardwareDeviceModel> models) {
    }

    default void onDevicesError(String error) {
        onDeviceError(error);
    }

    default void onPostSuccess(HardwareDeviceModel model) {
        onDeviceAdded(model);
    }

    default void onPostError(String error) {
        onSyncError(error);
    }

    default void onDeviceAdded(HardwareDeviceModel deviceBindModel) {
    }

    default void onSyncError(String error) {
    }

    default void onDeviceError(String error) {
    }
}
