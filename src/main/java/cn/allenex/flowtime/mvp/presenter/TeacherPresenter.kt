/*
 * Fetches the list of teachers and passes the reply, together with this presenter, to a new
 * TeacherObserver. The request runs on the io scheduler and is observed on the main thread.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.database.model.Teacher
import io.reactivex.disposables.CompositeDisposable
import cn.allenex.flowtime.mvp.view.TeacherView
import app.observer.TeacherObserver
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import cn.allenex.flowtime.mvp.view.BaseView

/**
 * State that TeacherObserver reads and writes while this presenter loads through RetrofitService.
 */
class TeacherPresenter(context: Context) {
    /**
     * Created at construction, so getTeachers needs no setup first.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    var view: TeacherView? = null
    var context: Context = context
    /**
     * Null until a response is stored.
     */
    var teachers: List<Teacher>? = null

    /**
     * Throws ClassCastException for a BaseView that is not a TeacherView.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as TeacherView
    }

    /**
     * Each call starts a new request and does not cancel earlier ones.
     */
    fun getTeachers() {
        RetrofitHelper.getInstance(context).createRetrofitService()
            .getTeachers(AppPreferences.getInstance().token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TeacherObserver(this))
    }
}
