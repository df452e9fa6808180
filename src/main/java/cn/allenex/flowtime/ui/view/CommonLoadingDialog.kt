package cn.allenex.flowtime.ui.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView

/**
 * Loading dialog built from layout_loading_view that ends in a success or error message. The
 * message stays for [RESULT_SHOW_MILLIS] before the dialog closes itself.
 */
class CommonLoadingDialog(var context: Context) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, null)
    private val dialog = AlertDialog.Builder(context).setView(view).create()
    private val handler = Handler(Looper.getMainLooper())

    private fun isAlive() = (context as? Activity)?.isFinishing != true

    fun loading(text: String = context.getString(R.string.loading), isCancelable: Boolean = true) {
        if (!isAlive()) return
        handler.removeCallbacksAndMessages(null)
        dialog.setCancelable(isCancelable)
        dialog.show()
        view.findViewById<ImageView>(R.id.iv_load_failed_icon)?.visibility = View.GONE
        view.findViewById<LottieAnimationView>(R.id.lav_loading_icon)?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_text)?.text = text
    }

    /** Shows the message without spinner, then closes and runs [onDone]. */
    fun success(text: String?, onDone: (() -> Unit)? = null) {
        showResult(text, false, onDone)
    }

    fun loadSuccess(text: String) {
        success(text)
    }

    /** Shows the failure icon with the message, then closes. */
    fun error(text: String?) {
        showResult(text, true, null)
    }

    private fun showResult(text: String?, failed: Boolean, onDone: (() -> Unit)?) {
        if (!isAlive()) return
        handler.removeCallbacksAndMessages(null)
        dialog.show()
        view.findViewById<LottieAnimationView>(R.id.lav_loading_icon)?.visibility = View.GONE
        view.findViewById<ImageView>(R.id.iv_load_failed_icon)?.visibility = if (failed) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_text)?.text = text
        handler.postDelayed({
            dismiss()
            onDone?.invoke()
        }, RESULT_SHOW_MILLIS)
    }

    fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        if (isAlive() && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    companion object {
        private const val RESULT_SHOW_MILLIS = 1500L
    }
}
