/*
 * Receives push token results for three calls, each with a short entry point that forwards to a
 * longer hook. onTokenList and onTokenListError serve the list fetch, and onToken and onTokenError
 * serve an update. onTokenSaved and onTokenSaveError serve the post of a new token, and every hook
 * defaults to nothing.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.NotificationTokenEntity;
import java.util.List;

/**
 * Answers of the push token calls (app/notify_token/).
 */
public interface UserNotificationTokenView extends BaseView<Object> {
    default void onTokenList(List<NotificationTokenEntity> tokens) {
        onGetNotificationTokensSuccess(tokens);
    }

    default void onTokenListError(String error) {
        onGetNotificationTokensFailed(error);
    }

    /**
     * onToken maps to the update hooks, not the post hooks; the post result arrives through
     * onTokenSaved.
     */
    default void onToken(NotificationTokenEntity token) {
        onUpdateNotificationTokenSuccess(token);
    }

    default void onTokenError(String error) {
        onUpdateNotificationTokenFailed(error);
    }

    default void onTokenSaved(NotificationTokenEntity token) {
        onPostNotificationTokenSuccess(token);
    }

    default void onTokenSaveError(String error) {
        onPostNotificationTokenFailed(error);
    }

    default void onPostNotificationTokenSuccess(NotificationTokenEntity notificationTokenEntity) {
    }

    default void onUpdateNotificationTokenSuccess(NotificationTokenEntity notificationTokenEntity) {
    }

    default void onUpdateNotificationTokenFailed(String errorMsg) {
    }

    default void onGetNotificationTokensSuccess(List<NotificationTokenEntity> notificationTokenEntityList) {
    }

    default void onPostNotificationTokenFailed(String errorMsg) {
    }

    default void onGetNotificationTokensFailed(String errorMsg) {
    }
}
