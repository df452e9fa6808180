/*
 * Reroutes the statistics callbacks for the journal. onSuccess now reaches onGetStatisticsSuccess
 * and onError reaches onGetStatisticsFailed, so onStatisticsLoaded and onLoadError are no longer
 * called from these entry points.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.StatisticsEntity;

/**
 * Answers of the usage statistics, as the journal takes them.
 */
public interface StatisticsView extends StatisticsCallback {
    default void onGetStatisticsSuccess(StatisticsEntity entity) {
    }

    default void onGetStatisticsFailed(String error) {
    }

    default void onSuccess(StatisticsEntity entity) {
        onGetStatisticsSuccess(entity);
    }

    default void onError(String error) {
        onGetStatisticsFailed(error);
    }
}
