/*
 * Delivers the firmware version list, or an error text, to a screen. showFirmwares and showError
 * forward to onGetFirmwareSuccess and onGetFirmwareFailed, whose defaults are empty, so an
 * implementer overrides only those two.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.DeviceFirmwareModel;
import java.util.List;

/**
 * Answers of the firmware version list (hardware/version/).
 */
public interface FirmwareUpdateView extends BaseView<Object> {
    default void showFirmwares(List<DeviceFirmwareModel> firmwares) {
        onGetFirmwareSuccess(firmwares);
    }

    default void onGetFirmwareSuccess(List<DeviceFirmwareModel> firmwareList) {
    }

    default void onGetFirmwareFailed(String msg) {
    }

    default void showError(String error) {
        onGetFirmwareFailed(error);
    }
}
