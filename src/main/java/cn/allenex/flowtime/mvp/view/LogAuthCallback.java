/*
 * Receives the log-server sign-in result through showLogAuth, or an error text through showError;
 * both default to doing nothing.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.LogAuthResult;

/**
 * Answers of the log-server sign-in (auth/token/).
 */
public interface LogAuthCallback extends BaseView<Object> {
    default void showLogAuth(LogAuthResult result) {
    }

    default void showError(String error) {
    }
}
