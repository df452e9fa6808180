/*
 * Loads teachers in two steps: onNext stores a 2xx body on the presenter, and onComplete hands
 * that stored list to showTeachers. Other status codes and handled stream errors go to showError
 * instead.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.database.model.Teacher
import cn.allenex.flowtime.mvp.presenter.TeacherPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TeacherObserver(private val presenter: TeacherPresenter) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        val response = o as Response<*>
        if (response.code() in 200..299) {         
            // A null body fails this non-null cast. A non-2xx code leaves the earlier list in
            // place, and onComplete still shows it.
            presenter.teachers = response.body() as List<Teacher>
        } else {
            presenter.view?.showError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {
        presenter.view?.showTeachers(presenter.teachers)
    }

}
