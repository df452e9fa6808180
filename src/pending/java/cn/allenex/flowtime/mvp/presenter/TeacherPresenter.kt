package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.database.model.Teacher
import tf.b_2
import views.TeacherView

/**
 * Holds only state fields, with no loading logic.
 */
class TeacherPresenter(context: Context) {
    private var compositeDisposable: b_2? = null
    private var view: TeacherView? = null
    private var context: Context = context
    private var teachers: List<Teacher>? = null
}
