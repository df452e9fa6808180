package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RelaxingSoundEntity
import tf.b_2
import views.RelaxingSoundView

/**
 * Holds only state fields; nothing here loads or plays sounds.
 */
class RelaxingSoundPresenter(context: Context) {
    private var compositeDisposable: b_2? = null
    private var view: RelaxingSoundView? = null
    private var context: Context = context
    private
    var relaxingSounds: List<RelaxingSoundEntity>? = null
}
