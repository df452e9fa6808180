/*
 * Receives the interest tags. onTags forwards the list to onTagsLoaded and onError forwards the
 * failure text to onTagsError, the two hooks a screen overrides.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.UserTagEntity;
import java.util.List;

/**
 * Answers of the interest tags (user/tag/).
 */
public interface UserTagsCallback extends BaseView<Object> {
    default void onTags(List<UserTagEntity> tags) {
        onTagsLoaded(tags);
    }

    default void onError(String error) {
        onTagsError(error);
    }

    default void onTagsLoaded(List<UserTagEntity> tags) {
    }

    default void onTagsError(String error) {
    }
}
