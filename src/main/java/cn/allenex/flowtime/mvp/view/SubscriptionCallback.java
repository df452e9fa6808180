/*
 * Receives subscription state while purchases, subscriptions and expiry dates are synced. Unlike
 * the view interfaces it extends nothing, and every method is an empty default. An implementer
 * overrides only the hooks it needs, such as savePurchases, updatePremiumExpiry or onSyncComplete.
 */
package cn.allenex.flowtime.mvp.view;

import cn.allenex.flowtime.database.model.PurchaseModel;
import cn.allenex.flowtime.database.model.SubscriptionModel;
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity;
import java.util.List;

/**
 * Receives the subscription state that PurchasePresenter syncs with the server (premium/*).
 */
public interface SubscriptionCallback {
    default void savePurchases(List<PurchaseModel> purchases) {
    }

    default void onPurchaseError(String error) {
    }

    default void notifyPurchaseDone(String message) {
    }

    default void saveSubscriptions(List<SubscriptionModel> subscriptions) {
    }

    default void onSyncError(String error) {
    }

    default void onSyncComplete() {
    }

    default void onPurchaseRestored(PurchaseModel purchase) {
    }

    default void updatePremiumExpiry(List<PremiumExpireEntity> premiumExpiredEntities) {
    }
}
