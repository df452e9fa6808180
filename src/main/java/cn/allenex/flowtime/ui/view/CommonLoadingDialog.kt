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
 * A loading dialog that can end in a success or an error message; built once from
 * layout_loading_view. The context must be an Activity.
 */
class CommonLoadingDialog(var context: Context) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, null)
    private val dialog = AlertDialog.Builder(context).setView(view).create()
    private val handler = Handler(Looper.getMainLooper())

    fun loading(text: String = context.getString(R.string.loading)) {
        show(text, loading = true)
    }

    /** Shows the text without the spinner, closes after a short while, then runs [onDone]. */
    fun success(text: String, onDone: (() -> Unit)? = null) {
        show(text, loading = false)
        view.findViewById<ImageView>(R.id.iv_load_failed_icon).visibility = View.GONE
        handler.postDelayed({
            dismiss()
            onDone?.invoke()
        }, 1000)
    }

    fun loadSuccess(text: String) {
        success(text)
    }

    /** Shows the failure icon and the text; closes after a short while. */
    fun error(text: String) {
        show(text, loading = false)
        view.findViewById<ImageView>(R.id.iv_load_failed_icon).visibility = View.VISIBLE
        handler.postDelayed({ dismiss() }, 1500)
    }

    fun dismiss() {
        if ((context as Activity).isFinishing.not() && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun show(text: String, loading: Boolean) {
        if ((context as Activity).isFinishing) return
        if (!dialog.isShowing) dialog.show()
        view.findViewById<TextView>(R.id.tv_text).text = text
        view.findViewById<ImageView>(R.id.iv_load_failed_icon).visibility = View.GONE
        view.findViewById<LottieAnimationView>(R.id.lav_loading_icon).visibility =
            if (loading) View.VISIBLE else View.GONE
    }
}
