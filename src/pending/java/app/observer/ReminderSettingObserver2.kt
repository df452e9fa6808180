package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import cn.allenex.flowtime.mvp.presenter.ReminderSettingPresenter
import ki.z
import rf.s_2
import tf.c_2

/**
 * Forwards one response at a time to the presenter's view; onComplete does nothing, so everything
 * is shown from onNext.
 */
class ReminderSettingObserver2(private val presenter: ReminderSettingPresenter) :
    s_2<Any> {
    override fun onSubscribe(d: c_2) {
        presenter.compositeDisposable.b(d)
    }

    override fun onNext(o: Any) {
        val response = o as z<ReminderSettingEntity>
        // Only exactly 200 counts here; any other value of response.a(), including 201 to 299,
        // goes to showError as "a():c()".
        if (response.a() == 200) {
            // Throws if response.b is null.
            presenter.view?.showReminderSetting(response.b!!)
        } else {
            presenter.view?.showError(response.a().toString() + ":" + response.c())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
