package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.RecommendLessonsEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.RecommendLessonsView
/**
 * Holds only state fields; no request or view wiring appears in this class.
 */
class RecommendLessonsPresenter(context: Context) {
    private var compositeDisposable: CompositeDisposable? = null
    private var view: RecommendLessonsView? = null
    private var context: Context = context
    private var recommendLessons: List<RecommendLessonsEntity>? = null
}
