package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.UnguideLessonEntity
import cn.allenex.flowtime.mvp.presenter.UnguideLessonPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Collects lessons in onNext and hands them to the view in onComplete. An error path stops before
 * onComplete, so showUnguideLessons is never called then.
 */
class UnguideLessonObserver(private val presenter: UnguideLessonPresenter) : s_2<Any> {

    override fun onSubscribe(d: c_2) {
        presenter.mCompositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<*>
        // The range is inclusive, so 200 and 299 both count.
        if (response.a() in 200..299) {         
            // Unchecked list cast; element types are not checked.
            presenter.unguideLessons = response.b as List<UnguideLessonEntity>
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
        presenter.view?.showUnguideLessons(presenter.unguideLessons)
    }

}
