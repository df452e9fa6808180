/*
 * An RxJava observer for a reminder-setting request. Its subscription joins the presenter's
 * composite disposable, so clearing that disposable cancels it. Each emitted value becomes either
 * showReminderSetting or showError on the presenter's view, and nothing is shown when the view is
 * null. Stream failures are printed and turned into a message by ErrorHandlerFactory.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import cn.allenex.flowtime.mvp.presenter.ReminderSettingPresenter
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Forwards one response at a time to the presenter's view; onComplete does nothing, so everything
 * is shown from onNext.
 */
class ReminderSettingUpdateObserver(private val presenter: ReminderSettingPresenter) :
    Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        presenter.mCompositeDisposable.add(d)
    }

    override fun onNext(o: Any) {
        // The generic cast is unchecked, so any Response passes whatever its body type, while a
        // value that is not a Response throws ClassCastException here.
        val response = o as Response<ReminderSettingEntity>
        // Only exactly 200 counts here; any other value of response.code(), including 201 to 299,
        // goes to showError as "code():message()".
        if (response.code() == 200) {
            // Throws if response.body() is null.
            presenter.view?.showReminderSetting(response.body()!!)
        } else {
            // For example, a 404 with message "Not Found" shows "404:Not Found".
            presenter.view?.showError(response.code().toString() + ":" + response.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        val handledError = ErrorHandlerFactory.create(presenter.context).handle(e)
        // Falls back to toString when the handled error has no message.
        presenter.view?.showError(handledError.message ?: handledError.toString())
    }

    override fun onComplete() {}
}
