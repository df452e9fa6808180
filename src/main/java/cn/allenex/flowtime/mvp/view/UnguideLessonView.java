/*
 * Receives the unguided lesson list. showUnguideLessons forwards it to onLoaded and showError
 * forwards the failure text to onError, and both are empty until a screen overrides them.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UnguideLessonEntity;
import java.util.List;

/**
 * Answers of the unguided lessons (course/unguided/).
 */
public interface UnguideLessonView extends BaseView<Object> {
    default void showUnguideLessons(List<UnguideLessonEntity> lessons) {
        onLoaded(lessons);
    }

    default void showError(String error) {
        onError(error);
    }

    default void onLoaded(List<UnguideLessonEntity> list) {
    }

    default void onError(String error) {
    }
}
