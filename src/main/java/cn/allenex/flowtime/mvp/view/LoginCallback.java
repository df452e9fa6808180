package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult;

/**
 * Answers of the phone binding (user/phone/bind/).
 */
public interface LoginCallback extends BaseView {
    default void onSuccess(PhoneRegisterLoginResult result) {
    }

    default void onFailure(String error) {
    }
}
