/*
 * Reports the size of a returned list to onCount. A null result or any error reports 0.
 */
package app.bootstrap

import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback

class ListCountCallback(private val onCount: (Int) -> Unit) : ZendeskCallback<Any>() {
    override fun onSuccess(data: Any?) {
        val items = data as List<*>?
        onCount(items?.size ?: 0)
    }

    override fun onError(error: ErrorResponse?) {
        onCount(0)
    }
}
