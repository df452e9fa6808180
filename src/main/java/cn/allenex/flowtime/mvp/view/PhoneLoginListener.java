/*
 * Receives the phone sign-in outcome. onSuccess forwards the result to onLoginResult, and
 * onFailure calls onLoginError and then onError with the same text, so a class overriding both
 * sees each failure twice.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult;

/**
 * Answers of the phone sign-in (user/phone/register_login).
 */
public interface PhoneLoginListener extends BaseView<Object> {
    default void onSuccess(PhoneRegisterLoginResult result) {
        onLoginResult(result);
    }

    default void onFailure(String error) {
        onLoginError(error);
        onError(error);
    }

    default void onLoginResult(PhoneRegisterLoginResult result) {
    }

    default void onLoginError(String error) {
    }

    default void onError(String error) {
    }
}
