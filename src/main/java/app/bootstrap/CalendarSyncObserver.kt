/*
 * Turns each Retrofit response from an RxJava stream into a callback. A 2xx response's body is
 * cast to CalendarModel and passed to onEvent, while any other status or a stream error becomes
 * text for onFailure. Each subscription is added to the sync manager's disposables when that
 * container exists.
 */
package app.bootstrap

import cn.allenex.flowtime.database.model.CalendarModel
import cn.allenex.flowtime.utils.CalendarSyncManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class CalendarSyncObserver(
    private val syncManager: CalendarSyncManager,
    private val onEvent: (CalendarModel) -> Unit,
    private val onFailure: (String) -> Unit
) : Observer<Response<*>> {

    override fun onSubscribe(d: Disposable) {
        syncManager.disposables?.add(d)
    }

    override fun onNext(apiResponse: Response<*>) {
        val code = apiResponse.code()
        if (code in 200..299) {
            val calendarModel = apiResponse.body() as CalendarModel
            onEvent(calendarModel)
        } else {
            // The failure text joins the status code and the reason with a colon, so 404 with "Not
            // Found" gives "404:Not Found".
            onFailure("$code:${apiResponse.message()}")
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        onFailure(e.toString())
    }

    override fun onComplete() {
    }
}
