/*
 * Base of the subscription callbacks. Each result entry point, such as onGetPurchaseSuccess or
 * showSubscriptions, forwards to a second hook with an empty default. PremiumDoneListener and
 * PurchaseCallback reroute those hooks to their own names, so a result can pass through up to
 * three methods.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.PurchaseModel;
import cn.allenex.flowtime.database.model.SubscriptionModel;
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity;
import java.util.List;

/**
 * Answers of the subscription calls (premium/*).
 */
public interface PurchaseView extends BaseView<Object> {
    default void onGetPurchaseSuccess(List<PurchaseModel> purchases) {
        onPurchasesLoaded(purchases);
    }

    /**
     * Unlike the other entry points, a failed purchase fetch is not forwarded; it is dropped
     * unless this method itself is overridden.
     */
    default void onGetPurchaseFailed(String error) {
    }

    default void onCreatePurchaseSuccess(PurchaseModel purchase) {
        onPurchaseSuccess(purchase);
    }

    default void onCreatePurchaseFailed(String error) {
        onPurchaseError(error);
    }

    default void onGetPremiumExpireSuccess(List<PremiumExpireEntity> expires) {
        onPremiumExpireLoaded(expires);
    }

    default void onGetPremiumExpireFailed(String error) {
        onLoadError(error);
    }

    default void showSubscriptions(List<SubscriptionModel> subscriptions) {
        onSubscriptionsLoaded(subscriptions);
    }

    default void showError(String error) {
        onSubscriptionError(error);
    }

    default void onPremiumExpireLoaded(List<PremiumExpireEntity> entities) {
    }

    default void onLoadError(String error) {
    }

    default void onPurchaseError(String error) {
    }

    default void onPurchaseSuccess(PurchaseModel entity) {
    }

    default void onPurchasesLoaded(List<PurchaseModel> entities) {
    }

    default void onPurchasesCleared() {
    }

    default void onSubscriptionsLoaded(List<SubscriptionModel> entities) {
    }

    default void onSubscriptionError(String error) {
    }

    /**
     * The no-argument variant reaches the same onSubscriptionError hook as showError(String),
     * passing an empty message.
     */
    default void showError() {
        onSubscriptionError("");
    }
}
