/*
 * Receives trend data. A loaded entity is passed to onTrendDataLoaded and then onTrendReceived, so
 * either may be overridden, while a failure goes to onError; all targets default to no-ops.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.meditation.ReportTrendEntity;

/**
 * Answers of the trend data (data/trend).
 */
public interface TrendDataListener extends BaseView<Object> {
    default void onGetTrendDataSuccess(ReportTrendEntity entity) {
        onTrendDataLoaded(entity);
        onTrendReceived(entity);
    }

    default void onGetTrendDataFailed(String error) {
        onError(error);
    }

    default void onTrendDataLoaded(ReportTrendEntity entity) {
    }

    default void onTrendReceived(ReportTrendEntity entity) {
    }

    default void onError(String error) {
    }
}
