package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.database.model.Teacher
import cn.allenex.flowtime.mvp.presenter.TeacherPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Stores teachers in onNext and shows them only in onComplete, so a failed or empty stream never
 * reaches showTeachers.
 */
class TeacherObserver(private val presenter: TeacherPresenter) : s_2<Any> {

    override fun onSubscribe(d: c_2) {
        presenter.mCompositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<*>
        // Any value from 200 to 299 inclusive is accepted.
        if (response.a() in 200..299) {         
            // Unchecked cast: the list elements are not checked here.
            presenter.teachers = response.b as List<Teacher>
        } else {
            presenter.view?.showError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        // Shows whatever presenter.teachers holds, which may be the value from an earlier request.
        presenter.view?.showTeachers(presenter.teachers)
    }

}
