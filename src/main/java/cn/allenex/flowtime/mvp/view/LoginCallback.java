/*
 * Receives the phone binding result. onSuccess forwards the result to onResult and onFailure
 * forwards the text to onError, so implementers override the second pair; every default is empty.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult;

/**
 * Answers of the phone binding (user/phone/bind/).
 */
public interface LoginCallback extends BaseView<Object> {
    default void onSuccess(PhoneRegisterLoginResult result) {
        onResult(result);
    }

    default void onFailure(String error) {
        onError(error);
    }

    default void onResult(PhoneRegisterLoginResult result) {
    }

    default void onError(String error) {
    }
}
