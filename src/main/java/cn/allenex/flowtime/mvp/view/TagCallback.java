/*
 * Renames the meditation tag callbacks for the tag sync. showTags passes the list to onSuccess and
 * showError passes the text to onError, both of which do nothing by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.MeditationTagsEntity;
import java.util.List;

/**
 * Answers of the meditation tag sync.
 */
public interface TagCallback extends MeditationTagsCallback {
    default void onSuccess(List<MeditationTagsEntity> tags) {
    }

    default void onError(String error) {
    }

    default void showTags(List<MeditationTagsEntity> tags) {
        onSuccess(tags);
    }

    default void showError(String error) {
        onError(error);
    }
}
