/*
 * Receives profile fetch and update results and passes each one to several hooks, all empty by
 * default, so a screen can override whichever name it uses. A loaded detail reaches
 * onUserDetailLoaded, onUserDetailReceived and onDetail. A saved detail reaches onUploadSuccess,
 * onUploadSucceeded and onSuccess.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserDetailEntity;

/**
 * Answers of the profile calls (user/attribute/{id}).
 */
public interface UserDetailCallback extends BaseView<Object> {
    default void onUserDetail(UserDetailEntity userDetail) {
        onUserDetailLoaded(userDetail);
        onUserDetailReceived(userDetail);
        onDetail(userDetail);
    }

    default void onUpdateSuccess(UserDetailEntity userDetail) {
        onUploadSuccess(userDetail);
        onUploadSucceeded(userDetail);
        onSuccess(userDetail);
    }

    /**
     * An update failure reaches four hooks in this order, so a screen overriding more than one
     * sees the same text repeatedly.
     */
    default void onUpdateError(String error) {
        onUserUpdateFailed(error);
        onUploadFailed(error);
        onSaveError(error);
        onFailure(error);
    }

    /**
     * Fetch errors take a separate path from update errors: they go to onUserError, onRequestError
     * and onLoadError.
     */
    default void onError(String error) {
        onUserError(error);
        onRequestError(error);
        onLoadError(error);
    }

    default void onUserUpdateFailed(String error) {
    }

    default void onUserDetailLoaded(UserDetailEntity userDetail) {
    }

    default void onUserError(String error) {
    }

    default void onUserDetailCached(UserDetailEntity userDetail) {
    }

    default void onUploadFailed(String error) {
    }

    default void onUploadSuccess(UserDetailEntity userDetail) {
    }

    default void onRequestError(String error) {
    }

    default void onUserDetailReceived(UserDetailEntity userDetail) {
    }

    default void onLoadError(String error) {
    }

    default void onSaveError(String error) {
    }

    default void onEmpty(UserDetailEntity entity) {
    }

    default void onUploadSucceeded(UserDetailEntity userDetail) {
    }

    default void onDetail(UserDetailEntity entity) {
    }

    default void onSuccess(UserDetailEntity entity) {
    }

    default void onFailure(String error) {
    }
}
