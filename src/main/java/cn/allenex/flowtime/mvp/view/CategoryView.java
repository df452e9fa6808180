/*
 * Redirects the CourseCategoryView callbacks: onCategoriesLoaded calls onCategories and
 * onCategoriesError calls onError. A home tab that overrides only those two still receives both
 * answers.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.CategoryModel;
import java.util.List;

/**
 * Answers of the category list, as the home tab takes them.
 */
public interface CategoryView extends CourseCategoryView {
    default void onCategories(List<CategoryModel> categoryModels) {
    }

    default void onError(String error) {
    }

    default void onCategoriesLoaded(List<CategoryModel> categories) {
        onCategories(categories);
    }

    default void onCategoriesError(String error) {
        onError(error);
    }
}
