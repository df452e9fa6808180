package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import tf.b_2
import views.RecommendLessonsView

/**
 * Holds only state fields; no request or view wiring appears in this class.
 */
class RecommendLessonsPresenter(context: Context) {
    private var compositeDisposable: b_2? = null
    private var view: RecommendLessonsView? = null
    private var context: Context = context
    private var recommendLessons: List<RecommendLessonsEntity>? = null
}
