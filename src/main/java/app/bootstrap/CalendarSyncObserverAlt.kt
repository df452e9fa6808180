/*
 * Same flow as CalendarSyncObserver. A response with a code from 200 to 299 is cast to
 * CalendarModel and sent to onEvent, and every other code or thrown error reaches onFailure as
 * text. Subscriptions join the sync manager's disposables, if present.
 */
package app.bootstrap

import cn.allenex.flowtime.database.model.CalendarModel
import cn.allenex.flowtime.utils.CalendarSyncManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response

class CalendarSyncObserverAlt(
    private val syncManager: CalendarSyncManager,
    private val onEvent: (CalendarModel) -> Unit,
    private val onFailure: (String) -> Unit
) : Observer<Response<*>> {
    override fun onSubscribe(d: Disposable) {
        syncManager.disposables?.add(d)
    }

    override fun onNext(value: Response<*>) {
        val apiResponse = value
        if (apiResponse.code() in 200..299) {
            val calendarModel = apiResponse.body() as CalendarModel
            onEvent(calendarModel)
        } else {
            // The status code is read again here, and the result is formatted as code, colon,
            // message, so a 500 gives "500:" followed by the reason.
            onFailure("${apiResponse.code()}:${apiResponse.message()}")
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        onFailure(e.toString())
    }

    override fun onComplete() {
    }
}
