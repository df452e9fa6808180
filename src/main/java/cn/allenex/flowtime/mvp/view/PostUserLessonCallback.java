/*
 * Receives the record returned after its feeling or diary is updated, or the failure text. Both
 * defaults are empty, and MeditationRecordListener reroutes them.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.UserMeditationRecordModel;

/**
 * Answers of a feeling or diary update of a record (data/user_meditation_record/{id}).
 */
public interface PostUserLessonCallback extends BaseView<Object> {
    default void onRecordUpdated(UserMeditationRecordModel record) {
    }

    default void onFailure(String error) {
    }
}
