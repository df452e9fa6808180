/*
 * Delivers a session report or a failure text. onReportLoaded forwards the report to onReport, and
 * onFailure passes the same text to onError, onReportError and onReportFailed in that order, so
 * any one of them may be overridden.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.meditation.HardwareReportEntity;

/**
 * Answers of a session report (hardware/report/{sessionId}).
 */
public interface HardwareReportCallback extends BaseView<Object> {
    default void onReportLoaded(HardwareReportEntity report) {
        onReport(report);
    }

    default void onFailure(String error) {
        onError(error);
        onReportError(error);
        onReportFailed(error);
    }

    default void onReport(HardwareReportEntity report) {
    }

    default void onError(String error) {
    }

    default void onReportError(String error) {
    }

    default void onReportFailed(String error) {
    }
}
