package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import app.observer.RedeemCodeObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import cn.allenex.flowtime.mvp.model.RedeemCodeRequestBody
import cn.allenex.flowtime.mvp.view.BaseView
import cn.allenex.flowtime.mvp.view.RedeemCodeView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads through RetrofitService and hands the answer to RedeemCodeObserver; the observer reads and writes
 * these fields.
 */
class RedeemCodePresenter(@JvmField val context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: RedeemCodeView? = null
    var redeemCode: RedeemCodeEntity? = null

    fun onCreate() {
        mCompositeDisposable = CompositeDisposable()
    }

    fun attachView(view: BaseView) {
        this.view = view as RedeemCodeView
    }

    fun onDestroy() {
        mCompositeDisposable.dispose()
    }

    fun useRedeemCode(body: RedeemCodeRequestBody) {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .useRedeemCode(AppPreferences.getInstance().token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RedeemCodeObserver(this))
    }
}
