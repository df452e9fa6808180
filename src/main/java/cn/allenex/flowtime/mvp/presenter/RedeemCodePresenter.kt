/*
 * Holds only fields and has no methods: a disposable set created up front, an optional
 * RedeemCodeView, a context and the last redeemed code.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.RedeemCodeView

/**
 * State that RedeemCodeObserver reads and writes; callers make the request.
 */
class RedeemCodePresenter(context: Context) {
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: RedeemCodeView? = null
    @JvmField var context: Context = context
    var redeemCode: RedeemCodeEntity?
            = null
}
