package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.model.UnguideLessonEntity
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.UnguideLessonView
/**
 * Holds only state fields, with no loading logic.
 */
class UnguideLessonPresenter(context: Context) {
    private var compositeDisposable: CompositeDisposable? = null
    private var view: UnguideLessonView? = null
    private var context: Context = context
    private var unguideLessons: List<UnguideLessonEntity>? = null
}
