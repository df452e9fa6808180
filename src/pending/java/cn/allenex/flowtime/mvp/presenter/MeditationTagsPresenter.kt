package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.MeditationTagsCallback
import cn.allenex.flowtime.mvp.model.MeditationTagsEntity
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds state only; the lateinit compositeDisposable is private and nothing here assigns it.
 */
class MeditationTagsPresenter(var context: Context) {
    private lateinit var compositeDisposable: CompositeDisposable
    private var view: MeditationTagsCallback? = null
    var tags: List<MeditationTagsEntity>? = null
}
