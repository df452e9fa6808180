package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import cn.allenex.flowtime.mvp.view.RedeemCodeView
import io.reactivex.disposables.CompositeDisposable

/**
 * State that RedeemCodeObserver reads and writes; callers make the request and subscribe it.
 */
class RedeemCodePresenter(@JvmField val context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: RedeemCodeView? = null
    var redeemCode: RedeemCodeEntity? = null
}
