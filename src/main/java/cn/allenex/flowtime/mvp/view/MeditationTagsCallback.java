/*
 * Receives the meditation tag list through showTags, or a failure text through showError; both
 * defaults are empty, so unhandled results are dropped.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.MeditationTagsEntity;
import java.util.List;

/**
 * Answers of the meditation tag list (data/meditation_tags/).
 */
public interface MeditationTagsCallback extends BaseView<Object> {
    default void showTags(List<MeditationTagsEntity> tags) {
    }

    default void showError(String error) {
    }
}
