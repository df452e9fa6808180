/*
 * Receives the outcome of a meditation record upload. onRecord forwards the saved record to
 * onRecordPosted and onError forwards the failure text to onRecordPostFailed; implementers
 * override those two targets, which default to nothing.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.UserMeditationRecordModel;

/**
 * Answers of a meditation record upload (data/user_meditation_record/).
 */
public interface MeditationRecordCallback extends BaseView<Object> {
    default void onRecord(UserMeditationRecordModel record) {
        onRecordPosted(record);
    }

    default void onError(String error) {
        onRecordPostFailed(error);
    }

    default void onRecordPosted(UserMeditationRecordModel userMeditationRecordModel) {
    }

    default void onRecordPostFailed(String error) {
    }
}
