/*
 * Reroutes the goal callbacks for the overview, replacing the parent's routing. A fetch reaches
 * onGoalLoaded, a fetch error reaches onLoadFailed and a save error reaches onSaveFailed.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserGoalEntity;

/**
 * Answers of the training goal calls, as the overview takes them.
 */
public interface UserGoalListener extends UserGoalCallback {
    default void onGoalLoaded(UserGoalEntity userGoalEntity) {
    }

    default void onLoadFailed(String str) {
    }

    default void onGoalSaved(UserGoalEntity userGoalEntity) {
    }

    default void onSaveFailed(String str) {
    }

    default void onUserGoal(UserGoalEntity goal) {
        onGoalLoaded(goal);
    }

    /**
     * A saved goal is also treated as loaded, and onGoalLoaded runs before onGoalSaved.
     */
    default void onUpdateSuccess(UserGoalEntity goal) {
        onGoalLoaded(goal);
        onGoalSaved(goal);
    }

    default void onUpdateError(String error) {
        onSaveFailed(error);
    }

    default void onError(String error) {
        onLoadFailed(error);
    }
}
