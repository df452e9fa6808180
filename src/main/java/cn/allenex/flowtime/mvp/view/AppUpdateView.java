/*
 * showAppUpdates forwards to onGetAppVersionSuccess and showError forwards to
 * onGetAppVersionFailed. A view that overrides only the onGetAppVersion pair still hears answers
 * sent under either name.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.AppVersionEntity;
import java.util.List;

/**
 * Answers of the app version check (app/version/).
 */
public interface AppUpdateView extends BaseView<Object> {
    default void showAppUpdates(List<AppVersionEntity> versions) {
        onGetAppVersionSuccess(versions);
    }

    default void onGetAppVersionSuccess(List<AppVersionEntity> appVersionList) {
    }

    default void onGetAppVersionFailed(String msg) {
    }

    default void showError(String error) {
        onGetAppVersionFailed(error);
    }
}
