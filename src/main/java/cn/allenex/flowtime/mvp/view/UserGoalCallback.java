/*
 * Receives training goal fetch and save results and passes each to hooks with empty defaults. A
 * fetched goal reaches onUserGoalSynced and then onGoalLoaded, and a saved goal reaches
 * onGoalSaved and then onLessonLikeCheck. A save error reaches onSaveError and then onSaveFailed.
 * A fetch error reaches onUserGoalError, onFetchError and onLoadFailed.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserGoalEntity;

/**
 * Answers of the training goal calls (user/config/{id}).
 */
public interface UserGoalCallback extends BaseView<Object> {
    default void onUserGoal(UserGoalEntity goal) {
        onUserGoalSynced(goal);
        onGoalLoaded(goal);
    }

    /**
     * The saved goal is not passed to onGoalLoaded here; UserGoalListener adds that.
     */
    default void onUpdateSuccess(UserGoalEntity goal) {
        onGoalSaved(goal);
        onLessonLikeCheck(goal);
    }

    default void onUpdateError(String error) {
        onSaveError(error);
        onSaveFailed(error);
    }

    default void onError(String error) {
        onUserGoalError(error);
        onFetchError(error);
        onLoadFailed(error);
    }

    default void onUserGoalSynced(UserGoalEntity userGoal) {
    }

    default void onUserGoalEmpty(UserGoalEntity any) {
    }

    default void onUserGoalError(String error) {
    }

    default void onUserGoalFailedSilently(String error) {
    }

    default void onGoalSaved(UserGoalEntity entity) {
    }

    default void onGoalUpdated(UserGoalEntity entity) {
    }

    default void onFetchError(String error) {
    }

    default void onSaveError(String error) {
    }

    default void onGoalLoaded(UserGoalEntity entity) {
    }

    default void onLoadFailed(String error) {
    }

    default void onLessonLikeCheck(UserGoalEntity entity) {
    }

    default void onSaveFailed(String error) {
    }
}
