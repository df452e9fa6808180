/*
 * Carries the category rows to onCategoriesLoaded, or a failure text to onCategoriesError; both
 * are empty by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.CategoryModel;
import java.util.List;

/**
 * Answers of the category list (course/category/).
 */
public interface CourseCategoryView extends BaseView<Object> {
    default void onCategoriesLoaded(List<CategoryModel> categories) {
    }

    default void onCategoriesError(String error) {
    }
}
