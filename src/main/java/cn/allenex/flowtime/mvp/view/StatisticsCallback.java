/*
 * Receives usage statistics. onSuccess forwards the entity to onStatisticsLoaded and onError
 * forwards the text to onLoadError, a routing that StatisticsView replaces.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.StatisticsEntity;

/**
 * Answers of the usage statistics (data/usage_statistical/).
 */
public interface StatisticsCallback extends BaseView<Object> {
    default void onSuccess(StatisticsEntity entity) {
        onStatisticsLoaded(entity);
    }

    default void onError(String error) {
        onLoadError(error);
    }

    default void onStatisticsLoaded(StatisticsEntity result) {
    }

    default void onLoadError(String error) {
    }
}
