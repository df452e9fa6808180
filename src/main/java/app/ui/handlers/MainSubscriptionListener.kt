/*
 * Receives purchase and subscription results for MainActivity. Purchases and subscriptions are
 * written through local DAOs, and completion is posted on the default EventBus as message code 7,
 * "purchaseDone". Premium expiry results set the expire time and access flag in AppPreferences.
 * The error, sync and restore callbacks are empty.
 */
package app.ui.handlers

import cn.allenex.flowtime.mvp.view.SubscriptionCallback
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.PurchaseDao
import cn.allenex.flowtime.database.SubscriptionDao
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.model.MessageEvent
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.ui.activity.MainActivity
import java.sql.SQLException
import org.greenrobot.eventbus.EventBus

class MainSubscriptionListener(private val activity: MainActivity) : SubscriptionCallback {

    override fun savePurchases(purchases: List<PurchaseModel>) {
        // Only the first purchase is saved; the done event is posted even when the list is empty.
        if (purchases.isNotEmpty()) {
            val purchaseDao = PurchaseDao(Application.instance!!)
            purchaseDao.save(purchases[0])
        }
        EventBus.getDefault().post(
            MessageEvent().apply {
                this.messageCode = 7
                this.message = "purchaseDone"
            }
        )
    }

    override fun onPurchaseError(error: String) {
    }

    /**
     * Posts the same event as savePurchases without storing anything, so subscribers cannot tell
     * the two apart.
     */
    override fun notifyPurchaseDone(message: String) {
        EventBus.getDefault().post(
            MessageEvent().apply {
                messageCode = 7
                this.message = "purchaseDone"
            }
        )
    }

    override fun saveSubscriptions(subscriptions: List<SubscriptionModel>) {
        if (subscriptions.isEmpty()) return
        val dao = SubscriptionDao(Application.instance!!)
        subscriptions.forEach { item ->
            try {
                // Upsert keyed on the "id" column: a new item is created, and an existing one
                // takes the stored row's mId so update targets that row.
                val subscription = dao.subscriptionDao.queryBuilder()
                    .where()
                    .apply {
                        eq(
                            "id",
                            item.id
                        )
                    }.query()
                if (subscription == null || subscription.size == 0) {
                    dao.subscriptionDao.create(item)
                } else {
                    item.setmId(subscription[0].getmId())
                    dao.subscriptionDao.update(item)
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
    }

    override fun onSyncError(error: String) {
    }

    override fun onSyncComplete() {
    }

    override fun onPurchaseRestored(purchase: PurchaseModel) {
    }

    override fun updatePremiumExpiry(premiumExpiredEntities: List<PremiumExpireEntity>) {
        // An empty list revokes access without changing the stored expire time.
        if (premiumExpiredEntities.isEmpty()) {
            AppPreferences.getInstance().setCanAccessPremium(false)
        } else {
            AppPreferences.getInstance().setPremiumExpireTime(premiumExpiredEntities[0].expire)
            // Access is granted only while the first entity's expire time, compared in
            // milliseconds, is later than now.
            AppPreferences.getInstance().setCanAccessPremium(AppPreferences.getInstance().getPremiumExpireTime() > System.currentTimeMillis())
            // Purchases are reloaded only when an expiry entry was received.
            activity.mPurchasePresenter.loadPurchases()
        }
    }
}
