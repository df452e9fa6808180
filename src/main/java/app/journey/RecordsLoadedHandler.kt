package app.journey

import cn.allenex.flowtime.mvp.model.MessageEvent

/**
 * Success callback for loaded records: dismisses the loading dialog and
 * posts a `MessageEvent` with code 5.
 */
internal class RecordsLoadedHandler(
    private val fragment: TrendFragment,
) : (List<*>) -> Unit {

    /**
     * The loaded records are ignored; only the dialog and the code-5 event depend on this call.
     */
    override fun invoke(records: List<*>) {
        fragment.loadingDialog?.dismiss()
        val event = MessageEvent()
        event.messageCode = 5
        // The event is handed to org.greenrobot.eventbus.EventBus.getDefault().f, which receives it with code 5 already set.
        org.greenrobot.eventbus.EventBus.getDefault().post(event)
    }
}
