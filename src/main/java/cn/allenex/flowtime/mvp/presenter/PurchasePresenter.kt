/*
 * Sends purchase receipts to the server and loads the user's purchases, premium expiry dates and
 * subscription plans. Each request builds a service from RetrofitHelper, sends the token stored in
 * AppPreferences, runs on the io scheduler and delivers its result on the Android main thread. The
 * inline observers add their Disposable to mCompositeDisposable in onSubscribe. That set is
 * lateinit, so init or initCompositeDisposable must run before purchaseSubscription,
 * loadPurchases, loadPremiumExpire or start, and clearDisposables cancels what is in flight.
 * Results go to view, which is either a screen passed to attachView or the adapter that
 * addListener builds around a SubscriptionCallback.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.app.Application
import cn.allenex.flowtime.database.SubscriptionDao
import cn.allenex.flowtime.database.model.PurchaseModel
import cn.allenex.flowtime.database.model.SubscriptionModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.PremiumExpireEntity
import cn.allenex.flowtime.mvp.model.PutSubscriptionRequestEntity
import app.bootstrap.ErrorHandlerFactory
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.PurchaseView
import cn.allenex.flowtime.mvp.view.SubscriptionCallback
import app.observer.PurchaseObserver
import java.sql.SQLException

class PurchasePresenter(context: Context) {
    /**
     * When view is null, results are dropped, because every callback in this class calls it
     * through ?.
     */
    var view: PurchaseView? = null
    var context: Context = context
    /**
     * Reading this before initCompositeDisposable has run throws
     * UninitializedPropertyAccessException, and each inline observer reads it in onSubscribe.
     */
    lateinit var mCompositeDisposable: CompositeDisposable

    /**
     * Finds the local SubscriptionModel whose name column equals name, then posts the receipt
     * together with that row's id. type is passed unchanged as the second argument of
     * createPurchase.
     */
    fun purchaseSubscription(type: Int, receipt: String?, name: String?) {
        val subscriptionDao = SubscriptionDao(Application.instance!!)
        var subscriptionModel: SubscriptionModel? = null
        try {
            // When several rows share the name, only the first row of the query result is used.
            val list = subscriptionDao.subscriptionDao.queryBuilder().where().run {
                eq("name", name)
                query()
            }
            if (!list.isNullOrEmpty()) {
                subscriptionModel = list[0]
            }
        } catch (e: SQLException) {
            // A failed query is only printed. subscriptionModel stays null, so the method returns
            // below.
            e.printStackTrace()
        }
        // With no matching row the method ends here, so no request is sent and the view gets no
        // failure callback.
        subscriptionModel ?: return

        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        val putSubscriptionRequestEntity = PutSubscriptionRequestEntity().apply {
            // The fixed platform code 2 is sent with every purchase.
            this.Platform = 2
            this.Receipt = receipt
            // The server receives the local row's id, not the name that was looked up.
            this.Subscription = subscriptionModel.id
        }
        apiService
            .createPurchase(AppPreferences.getInstance().token , type, putSubscriptionRequestEntity)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Adding the request here lets clearDisposables cancel it while it is still
                    // running.
                    mCompositeDisposable.add(d)
                }

                // Only status 200 counts as success. Any other code, including other 2xx codes
                // such as 201, becomes failure text in the form "code:message", for example
                // "404:Not Found".
                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    if (apiResponse.code() == 200) {
                        view?.onCreatePurchaseSuccess(apiResponse.body() as PurchaseModel)
                    } else {
                        view?.onCreatePurchaseFailed("${apiResponse.code()}:${apiResponse.message()}")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // Transport errors and exceptions go through ErrorHandlerFactory. If the
                    // handled error has no message, its toString is used.
                    val error = ErrorHandlerFactory.getInstance(context).handleError(e)
                    view?.onCreatePurchaseFailed(error.message ?: error.toString())
                }

            })
    }

    /**
     * Follows the same flow as loadPurchases, but the body is read as a list of
     * PremiumExpireEntity.
     */
    fun loadPremiumExpire() {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getPremiumExpire(AppPreferences.getInstance().token)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    if (apiResponse.code() == 200) {
                        view?.onGetPremiumExpireSuccess(apiResponse.body() as List<PremiumExpireEntity>)
                    } else {
                        view?.onGetPremiumExpireFailed("${apiResponse.code()}:${apiResponse.message()}")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val error = ErrorHandlerFactory.getInstance(context).handleError(e)
                    view?.onGetPremiumExpireFailed(error.message ?: error.toString())
                }

            })
    }

    /**
     * Fetches the user's purchases. A 200 response passes its body to the view as a
     * List<PurchaseModel>.
     */
    fun loadPurchases() {
        val apiService = RetrofitHelper.getInstance(context).createRetrofitService()
        apiService.getPurchase(AppPreferences.getInstance().token)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(t: Any) {
                    val apiResponse = t as Response<*>
                    if (apiResponse.code() == 200) {
                        view?.onGetPurchaseSuccess(apiResponse.body() as List<PurchaseModel>)
                    } else {
                        view?.onGetPurchaseFailed("${apiResponse.code()}:${apiResponse.message()}")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val error = ErrorHandlerFactory.getInstance(context).handleError(e)
                    view?.onGetPurchaseFailed(error.message ?: error.toString())
                }

            })
    }

    /**
     * A second call replaces the set without disposing it, so disposables added earlier are no
     * longer reached by clearDisposables.
     */
    fun initCompositeDisposable() {
        mCompositeDisposable = CompositeDisposable()
    }

    /**
     * Throws ClassCastException for a BaseView that is not a PurchaseView.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as PurchaseView
    }

    fun clearDisposables() {
        // In RxJava, a disposed CompositeDisposable disposes anything added to it later. Requests
        // made after this call, without initCompositeDisposable, are therefore cancelled as soon
        // as they are subscribed.
        mCompositeDisposable.dispose()
    }

    fun getCompositeDisposable(): CompositeDisposable = mCompositeDisposable

    fun init() {
        initCompositeDisposable()
    }

    /**
     * Hands what this presenter loads to a subscription listener instead of a screen.
     */
    fun addListener(listener: SubscriptionCallback) {
        // Replaces any attached screen. Both purchase failures go to onPurchaseError, while expiry
        // failures and both showError overloads go to onSyncError. A successful createPurchase is
        // reported as onPurchaseRestored.
        view = object : PurchaseView {
            override fun onGetPurchaseSuccess(purchases: List<PurchaseModel>) = listener.savePurchases(purchases)
            override fun onGetPurchaseFailed(error: String) = listener.onPurchaseError(error)
            override fun onCreatePurchaseSuccess(purchase: PurchaseModel) = listener.onPurchaseRestored(purchase)
            override fun onCreatePurchaseFailed(error: String) = listener.onPurchaseError(error)
            override fun onGetPremiumExpireSuccess(expires: List<PremiumExpireEntity>) = listener.updatePremiumExpiry(expires)
            override fun onGetPremiumExpireFailed(error: String) = listener.onSyncError(error)
            override fun showSubscriptions(subscriptions: List<SubscriptionModel>) = listener.saveSubscriptions(subscriptions)
            override fun showError(error: String) = listener.onSyncError(error)
            override fun showError() = listener.onSyncError("")
        }
    }

    /**
     * Starts both requests together. They run independently, so the order of their callbacks is
     * not fixed.
     */
    fun start() {
        loadPurchases()
        loadPremiumExpire()
    }

    /**
     * Nothing here adds the subscription to mCompositeDisposable. The response is handled by
     * PurchaseObserver, which is given this presenter.
     */
    fun getSubscriptions() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getSubscriptions(AppPreferences.getInstance().token)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(PurchaseObserver(this))
    }
}
