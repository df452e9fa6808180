/*
 * onAuthSuccess takes the parsed token reply and onAuthError takes a failure text; neither does
 * anything by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.AuthSocialEntity;

/**
 * Answers of the social sign-in (user/social/).
 */
public interface AuthSocialView extends BaseView<Object> {
    default void onAuthSuccess(AuthSocialEntity entity) {
    }

    default void onAuthError(String error) {
    }
}
