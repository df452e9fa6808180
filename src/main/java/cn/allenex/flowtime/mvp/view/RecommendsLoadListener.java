/*
 * Renames the recommended lesson callbacks for a category page. showRecommendLessons now hands the
 * list to onRecommendLoaded and showError hands the text to onLoadFailed, and both are empty until
 * overridden.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity;
import java.util.List;

/**
 * Answers of the recommended lessons, as a category page takes them.
 */
public interface RecommendsLoadListener extends RecommendLessonsView {
    default void onRecommendLoaded(List<RecommendLessonsEntity> lessons) {
    }

    default void onLoadFailed(String error) {
    }

    default void showRecommendLessons(List<RecommendLessonsEntity> lessons) {
        onRecommendLoaded(lessons);
    }

    default void showError(String error) {
        onLoadFailed(error);
    }
}
