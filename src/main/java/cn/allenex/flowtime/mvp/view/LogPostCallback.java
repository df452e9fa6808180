/*
 * Reports a finished log upload, or its error text; both default to no-ops.
 */
package cn.allenex.flowtime.mvp.view;

/**
 * Answers of a log upload (log/).
 */
public interface LogPostCallback extends BaseView<Object> {
    default void onSuccess() {
    }

    default void showError(String error) {
    }
}
