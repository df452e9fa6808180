/*
 * Reuses one message, one action button and one help link for all three states, rewriting them on
 * each to* call. Each call replaces the button's click action with the one just given, so an older
 * action never runs. The help link calls whatever ErrorMessageListener is set at tap time;
 * toSignalBad makes it visible and the other two states hide it.
 */
package cn.allenex.flowtime.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtimezh.R

/**
 * Banner over the session data when it is interrupted: bad signal, device disconnected or network
 * lost. Each state shows its message and an action button running the function it was given; the
 * bad-signal state also offers a help link reported to the error message listener.
 */
class MeditationInterruptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives taps on the help link; set with addErrorMessageListener.
     */
    interface ErrorMessageListener {
        fun onDeviceErrorHelpButtonClicked()
    }

    private val messageView = TextView(context)
    private val actionButton = TextView(context)
    private val helpView = TextView(context)
    private var errorMessageListener: ErrorMessageListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(Color.parseColor("#FFF3F5"))
        messageView.setTextColor(Color.parseColor("#171726"))
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        messageView.gravity = Gravity.CENTER
        addView(messageView)
        actionButton.setTextColor(Color.parseColor("#5E75F2"))
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        actionButton.setPadding(padding, padding / 2, padding, padding / 2)
        addView(actionButton)
        helpView.text = context.getString(R.string.web_title_help_center)
        helpView.setTextColor(Color.parseColor("#878894"))
        // Reads the listener when tapped, so a listener set after init still gets the tap; with
        // none set the tap does nothing.
        helpView.setOnClickListener { errorMessageListener?.onDeviceErrorHelpButtonClicked() }
        addView(helpView)
    }

    fun addErrorMessageListener(listener: ErrorMessageListener) {
        // Replaces any earlier listener.
        errorMessageListener = listener
    }

    fun toSignalBad(onHelpGuide: () -> Unit) {
        show(context.getString(R.string.meditation_error_notification_content), context.getString(R.string.device_wear_guide), onHelpGuide, true)
    }

    fun toDeviceDisconnect(onConnectDevice: () -> Unit) {
        show(context.getString(R.string.can_t_connect_to_the_device), context.getString(R.string.connect_device), onConnectDevice, false)
    }

    fun toNetDisconnect(onNetReconnect: () -> Unit) {
        show(context.getString(R.string.meditation_error_notification_title), context.getString(R.string.ok), onNetReconnect, false)
    }

    private fun show(message: String, action: String, onAction: () -> Unit, withHelp: Boolean) {
        messageView.text = message
        actionButton.text = action
        // Replaces the previous click listener, so only this state's action runs.
        actionButton.setOnClickListener { handleClick(onAction, it) }
        helpView.visibility = if (withHelp) VISIBLE else GONE
    }

    companion object {
        /** The action button's click: runs the action of the current state. */
        @JvmStatic
        fun handleClick(action: () -> Unit, v: View?) {
            // Runs on the thread that delivers the click, the main thread.
            action()
        }
    }
}
