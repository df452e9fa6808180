/*
 * Reroutes the profile callbacks for onboarding. Fetched details reach onDetailLoaded, fetch
 * errors reach onFetchError and save errors reach onSaveError, and the parent's other hooks are
 * not called from these entry points.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserDetailEntity;

/**
 * Answers of the profile calls, as the onboarding screens take them.
 */
public interface UserDetailListener extends UserDetailCallback {
    default void onDetailLoaded(UserDetailEntity entity) {
    }

    default void onDetailUpdated(UserDetailEntity entity) {
    }

    default void onFetchError(String error) {
    }

    default void onSaveError(String error) {
    }

    default void onUserDetail(UserDetailEntity userDetail) {
        onDetailLoaded(userDetail);
    }

    /** A save answers with the detail the server now keeps: it is handled as a loaded detail too. */
    default void onUpdateSuccess(UserDetailEntity userDetail) {
        onDetailUpdated(userDetail);
        onDetailLoaded(userDetail);
    }

    /**
     * Only onSaveError is called, so the parent's onUploadFailed and onFailure no longer receive
     * save failures from this method.
     */
    default void onUpdateError(String error) {
        onSaveError(error);
    }

    default void onError(String error) {
        onFetchError(error);
    }
}
