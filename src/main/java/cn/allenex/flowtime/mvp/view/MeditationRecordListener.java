/*
 * Renames the record update callbacks of PostUserLessonCallback for the tag screens.
 * onRecordUpdated hands the record to onMeditationRecordSaved and onFailure hands the text to
 * onError, and both are empty by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.UserMeditationRecordModel;

/**
 * Answers of a meditation record update, as the tag screens take them.
 */
public interface MeditationRecordListener extends PostUserLessonCallback {
    default void onMeditationRecordSaved(UserMeditationRecordModel entity) {
    }

    default void onError(String error) {
    }

    default void onRecordUpdated(UserMeditationRecordModel record) {
        onMeditationRecordSaved(record);
    }

    default void onFailure(String error) {
        onError(error);
    }
}
