package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import views.MeditationTagsCallback
import cn.allenex.flowtime.mvp.model.MeditationTagsEntity
import tf.b_2

/**
 * Holds state only; the lateinit compositeDisposable is private and nothing here assigns it.
 */
class MeditationTagsPresenter(var context: Context) {
    private lateinit var compositeDisposable: b_2
    private var view: MeditationTagsCallback? = null
    var tags: List<MeditationTagsEntity>? = null
}
