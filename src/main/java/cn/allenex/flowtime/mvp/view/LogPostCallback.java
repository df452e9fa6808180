package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.LogPostResult;

/**
 * Answers of a log upload (log/).
 */
public interface LogPostCallback extends BaseView {
    default void onSuccess(LogPostResult result) {
    }

    default void showError(String error) {
    }
}
