/*
 * Shows the reminder setting returned by a network call. On code 200, onNext sends the result to
 * the view directly, so nothing is stored and onComplete does nothing. Other codes and stream
 * errors reach showError.
 */
package app.observer

import app.bootstrap.ErrorHandlerFactory
import cn.allenex.flowtime.mvp.model.ReminderSettingEntity
import cn.allenex.flowtime.mvp.presenter.ReminderSettingPresenter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class ReminderSettingObserver(private val presenter: ReminderSettingPresenter) :
    Observer<Response<*>> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        presenter.getCompositeDisposable().add(d)
    }

    override fun onNext(t: Response<*>) {
        if (t.code() == 200) {
            // A null body makes this non-null cast throw inside onNext.
            presenter.view?.showReminderSetting(t.body() as ReminderSettingEntity)
        } else {
            presenter.view?.showError(t.code().toString() + ":" + t.message())
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        var error = ErrorHandlerFactory.create(presenter.context).handle(e)
        presenter.view?.showError(error.message ?: error.toString())
    }

}
