package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.RelaxingSoundView
/**
 * Holds only state fields; nothing here loads or plays sounds.
 */
class RelaxingSoundPresenter(context: Context) {
    private var compositeDisposable: CompositeDisposable? = null
    private var view: RelaxingSoundView? = null
    private var context: Context = context
    private
    var relaxingSounds: List<RelaxingSoundEntity>? = null
}
