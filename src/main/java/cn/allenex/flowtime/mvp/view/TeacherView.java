/*
 * Receives the teacher list. showTeachers hands the list to saveTeachers and showError hands the
 * failure text to onError; both targets are empty until overridden.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.Teacher;
import java.util.List;

/**
 * Answers of the teacher list (course/teacher/).
 */
public interface TeacherView extends BaseView<Object> {
    default void showTeachers(List<Teacher> teachers) {
        saveTeachers(teachers);
    }

    default void showError(String error) {
        onError(error);
    }

    default void onError(String error) {
    }

    default void saveTeachers(List list) {
    }
}
