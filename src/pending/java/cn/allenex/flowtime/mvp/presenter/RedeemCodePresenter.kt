package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RedeemCodeEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.RedeemCodeView
/**
 * Holds only state fields, with no methods to load or redeem a code.
 */
class RedeemCodePresenter(context: Context) {
    private var compositeDisposable: CompositeDisposable? = null
    private var view: RedeemCodeView? = null
    private var context: Context = context
    private var redeemCode: RedeemCodeEntity?
            = null
}
