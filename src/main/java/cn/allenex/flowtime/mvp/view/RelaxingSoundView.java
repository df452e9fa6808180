/*
 * Receives the relaxing sound list. showRelaxingSounds forwards it to onLoaded and showError
 * forwards the failure text to onError; both targets are empty unless a screen overrides them.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity;
import java.util.List;

/**
 * Answers of the relaxing sounds (course/relaxing_sound/).
 */
public interface RelaxingSoundView extends BaseView<Object> {
    default void showRelaxingSounds(List<RelaxingSoundEntity> sounds) {
        onLoaded(sounds);
    }

    default void showError(String error) {
        onError(error);
    }

    default void onLoaded(List<RelaxingSoundEntity> list) {
    }

    default void onError(String error) {
    }
}
