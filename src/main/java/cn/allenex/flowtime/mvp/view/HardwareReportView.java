/*
 * Narrows the report callbacks to the hooks the report screens override. A loaded report reaches
 * onReportReceived and then onGetHardwareReportSuccess, and a failure reaches onReportError and
 * then onGetHardwareReportFailed.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity;

/**
 * Answers of a session report, as the report screens take them.
 */
public interface HardwareReportView extends HardwareReportCallback {
    default void onReportReceived(HardwareReportEntity report) {
    }

    default void onReportError(String message) {
    }

    default void onGetHardwareReportSuccess(HardwareReportEntity entity) {
    }

    default void onGetHardwareReportFailed(String error) {
    }

    default void onReportLoaded(HardwareReportEntity report) {
        onReportReceived(report);
        onGetHardwareReportSuccess(report);
    }

    /**
     * Unlike the parent, this does not call onError or onReportFailed; onReportError is still
     * called.
     */
    default void onFailure(String error) {
        onReportError(error);
        onGetHardwareReportFailed(error);
    }
}
