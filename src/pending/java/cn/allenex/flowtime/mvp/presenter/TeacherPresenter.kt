package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.database.model.Teacher
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.TeacherView
/**
 * Holds only state fields, with no loading logic.
 */
class TeacherPresenter(context: Context) {
    private var compositeDisposable: CompositeDisposable? = null
    private var view: TeacherView? = null
    private var context: Context = context
    private var teachers: List<Teacher>? = null
}
