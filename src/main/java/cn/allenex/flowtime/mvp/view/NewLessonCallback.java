/*
 * Base lesson list callback. onLessonsLoaded gets the list and onFailure the error text; both do
 * nothing unless overridden, and subinterfaces reroute them.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.NewLessonModel;
import java.util.List;

/**
 * Answers of the lesson list (course/lesson/).
 */
public interface NewLessonCallback extends BaseView<Object> {
    default void onLessonsLoaded(List<NewLessonModel> lessons) {
    }

    default void onFailure(String error) {
    }
}
