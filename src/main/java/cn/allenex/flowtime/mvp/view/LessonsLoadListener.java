/*
 * Lesson list callbacks for one category. onFailure hands its text to onLoadFailed, while
 * onLessonsLoaded takes the list directly.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.NewLessonModel;
import java.util.List;

/**
 * Answers of the lesson list of a category.
 */
public interface LessonsLoadListener extends NewLessonCallback {
    default void onLessonsLoaded(List<NewLessonModel> lessons) {
    }

    default void onLoadFailed(String error) {
    }

    default void onFailure(String error) {
        onLoadFailed(error);
    }
}
