/*
 * Adapts the subscription callbacks of PurchaseView to the names the subscription screen
 * overrides. Three parent hooks are rerouted: onPremiumExpireLoaded goes to onExpireListLoaded,
 * onPurchaseSuccess to onPurchaseSaved, and onLoadError to onRequestFailed. The rest, such as
 * onPurchasesLoaded and onSubscriptionsLoaded, keep the names PurchaseView calls.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.PurchaseModel;
import cn.allenex.flowtime.database.model.SubscriptionModel;
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity;
import java.util.List;

/**
 * Answers of the subscription calls, as the subscription screen takes them.
 */
public interface PremiumDoneListener extends PurchaseView {
    default void onLoadStarted() {
    }

    default void onExpireListLoaded(List<PremiumExpireEntity> data) {
    }

    default void onSubscriptionsLoaded(List<SubscriptionModel> data) {
    }

    default void onRequestFailed(String error) {
    }

    default void onPurchaseSaved(PurchaseModel purchase) {
    }

    default void onPurchasesLoaded(List<PurchaseModel> data) {
    }

    default void onSubscriptionError(String error) {
    }

    default void onTokenError(String error) {
    }

    default void onPremiumExpireLoaded(List<PremiumExpireEntity> entities) {
        onExpireListLoaded(entities);
    }

    default void onPurchaseSuccess(PurchaseModel entity) {
        onPurchaseSaved(entity);
    }

    /**
     * Through PurchaseView, a failed expiry fetch arrives here, so expiry fetch errors reach
     * onRequestFailed by this path.
     */
    default void onLoadError(String error) {
        onRequestFailed(error);
    }
}
