/*
 * Receives a code redemption outcome. showRedeemCode forwards the entity to onResult and showError
 * forwards the text to onError, the two methods implementers override.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.mvp.model.RedeemCodeEntity;

/**
 * Answers of a code redemption (premium/redeem_code/).
 */
public interface RedeemCodeView extends BaseView<Object> {
    default void showRedeemCode(RedeemCodeEntity entity) {
        onResult(entity);
    }

    default void showError(String error) {
        onError(error);
    }

    default void onResult(RedeemCodeEntity entity) {
    }

    default void onError(String msg) {
    }
}
