/*
 * Reports a usage record deletion. onUsageRecordDeleted passes the id to onDeleteSession, and
 * showError passes the text first to onDeleteError and then to onError; onProgress is a separate
 * no-op hook.
 */
package cn.allenex.flowtime.mvp.view;

/**
 * Answers of a session deletion (data/usage_records/{id}).
 */
public interface SessionCallback extends BaseView<Object> {
    default void onDeleteSession(int recordId) {
    }

    default void onDeleteError(String error) {
    }

    default void onProgress(int progress) {
    }

    default void onError(String error) {
    }

    default void showError(String error) {
        onDeleteError(error);
        onError(error);
    }

    default void onUsageRecordDeleted(int recordId) {
        onDeleteSession(recordId);
    }
}
