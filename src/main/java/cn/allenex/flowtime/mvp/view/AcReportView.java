/*
 * Both callbacks default to doing nothing, so an implementer overrides only the answers it needs.
 */
package cn.allenex.flowtime.mvp.view;

import okhttp3.ResponseBody;

/**
 * Answers of the analysis-cloud report upload (hardware/ac_report/).
 */
public interface AcReportView extends BaseView<Object> {
    default void showAcReport(ResponseBody body) {
    }

    default void showError(String error) {
    }
}
