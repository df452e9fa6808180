/*
 * Receives the recommended lesson list through showRecommendLessons, or an error text through
 * showError. Both defaults are empty, and RecommendsLoadListener reroutes them.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity;
import java.util.List;

/**
 * Answers of the recommended lessons (course_operations/recommend_lesson/).
 */
public interface RecommendLessonsView extends BaseView<Object> {
    default void showRecommendLessons(List<RecommendLessonsEntity> lessons) {
    }

    default void showError(String error) {
    }
}
