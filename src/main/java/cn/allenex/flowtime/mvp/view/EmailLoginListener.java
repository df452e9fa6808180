/*
 * onLoginSuccess forwards to onLoginResult and onLoginError forwards to onError, so an implementer
 * can override either name; the pair they forward to does nothing by default.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.EmailRegisterLoginResult;

/**
 * Answers of the e-mail sign-in (user/email/register_login).
 */
public interface EmailLoginListener extends BaseView<Object> {
    default void onLoginSuccess(EmailRegisterLoginResult result) {
        onLoginResult(result);
    }

    default void onLoginError(String error) {
        onError(error);
    }

    default void onLoginResult(EmailRegisterLoginResult result) {
    }

    default void onError(String error) {
    }
}
