/*
 * Adapts the subscription callbacks of PurchaseView to the names the plan screens override.
 * Purchase history goes to both onPurchasesQueried and onPurchaseHistory. A created purchase keeps
 * onPurchaseSuccess, and a creation error becomes onPurchaseFailed. Expiry results become
 * onRestoreResult or onRestoreError, and the subscription list becomes onSubscriptionList.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.PurchaseModel;
import cn.allenex.flowtime.database.model.SubscriptionModel;
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity;
import java.util.List;

/**
 * Answers of the subscription calls, as the plan screens take them.
 */
public interface PurchaseCallback extends PurchaseView {
    default void onPurchaseSuccess(PurchaseModel model) {
    }

    default void onPurchaseFailed(String message) {
    }

    default void onPurchasesQueried(List<PurchaseModel> purchases) {
    }

    default void onPremiumCheckDone() {
    }

    default void onRequestFailed(String message) {
    }

    default void onMessage(String message) {
    }

    default void onRestoreResult(List<PremiumExpireEntity> restoreList) {
    }

    default void onRestoreError(String msg) {
    }

    default void onPurchaseHistory(List<PurchaseModel> pm) {
    }

    default void onSubscriptionList(List<SubscriptionModel> list) {
    }

    default void onQueryError(String msg) {
    }

    default void onCompleted() {
    }

    /**
     * The same list instance goes to both targets, so a change made to it in one is seen by the
     * other.
     */
    default void onPurchasesLoaded(List<PurchaseModel> entities) {
        onPurchasesQueried(entities);
        onPurchaseHistory(entities);
    }

    default void onPurchaseError(String error) {
        onPurchaseFailed(error);
    }

    default void onPremiumExpireLoaded(List<PremiumExpireEntity> expires) {
        onRestoreResult(expires);
    }

    default void onLoadError(String error) {
        onRestoreError(error);
    }

    default void onSubscriptionsLoaded(List<SubscriptionModel> subscriptions) {
        onSubscriptionList(subscriptions);
    }

    /**
     * A subscription list failure is reported twice, first to onQueryError and then to
     * onRequestFailed, so a screen overriding both handles it in two places.
     */
    default void onSubscriptionError(String error) {
        onQueryError(error);
        onRequestFailed(error);
    }
}
