/*
 * Receives reminder schedule results under two sets of names at once. A fetched list goes to
 * onReminderSettingsLoaded and then onFetchSuccess, and a fetch error to onLoadError and then
 * onFetchError. A saved setting goes to onCreateSuccess and then onSaveSuccess, and a save error
 * to onCreateError and then onSaveError.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.ReminderSettingEntity;
import java.util.List;

/**
 * Answers of the reminder schedule (app/notify/).
 */
public interface ReminderSettingView extends BaseView<Object> {
    default void onGetReminderSettingSuccess(List<ReminderSettingEntity> settings) {
        onReminderSettingsLoaded(settings);
        onFetchSuccess(settings);
    }

    default void onGetReminderSettingFailed(String error) {
        onLoadError(error);
        onFetchError(error);
    }

    /**
     * Both success hooks receive the same entity, so a screen that overrides both handles one save
     * twice.
     */
    default void showReminderSetting(ReminderSettingEntity setting) {
        onCreateSuccess(setting);
        onSaveSuccess(setting);
    }

    default void showError(String error) {
        onCreateError(error);
        onSaveError(error);
    }

    default void onReminderSettingsLoaded(List<ReminderSettingEntity> list) {
    }

    default void onSaveSuccess(ReminderSettingEntity entity) {
    }

    default void onCloseSuccess(ReminderSettingEntity entity) {
    }

    default void onLoadError(String error) {
    }

    default void onSaveError(String error) {
    }

    default void onCloseError(String error) {
    }

    default void onFetchSuccess(List<ReminderSettingEntity> entities) {
    }

    default void onFetchError(String exception) {
    }

    default void onCreateError(String exception) {
    }

    default void onCreateSuccess(ReminderSettingEntity entity) {
    }

    default void onUpdateError(String exception) {
    }

    default void onUpdateSuccess(ReminderSettingEntity entity) {
    }
}
