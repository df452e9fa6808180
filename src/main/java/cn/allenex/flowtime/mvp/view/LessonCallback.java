/*
 * Adapts the lesson callbacks of NewLessonCallback to an onSuccess and onError pair.
 * onLessonsLoaded passes the list to onSuccess and onFailure passes the text to onError, and both
 * targets are empty by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.NewLessonModel;
import java.util.List;

/**
 * Answers of the lesson list sync.
 */
public interface LessonCallback extends NewLessonCallback {
    default void onSuccess(List<NewLessonModel> newLessonEntities) {
    }

    default void onError(String error) {
    }

    default void onLessonsLoaded(List<NewLessonModel> lessons) {
        onSuccess(lessons);
    }

    default void onFailure(String error) {
        onError(error);
    }
}
