/*
 * Wraps one AlertDialog around a single inflated loading layout that every call reuses. loading()
 * shows it at a fixed size with a message and the animation visible, loadFailed() switches the
 * same view to the failure icon, and dismiss() hides it. Each call first checks that the Activity
 * is not finishing.
 */
package cn.allenex.flowtime.ui.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView
import utils.DensityUtils

/**
 * The context must be an Activity, because every method casts it to one before touching the
 * dialog.
 */
class LoadingDialog(var context: Context) {
    private var mContext = context
    private var view: View? = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, null)
    private var dialog = AlertDialog.Builder(context).setView(view).create()
    fun loading(text: String = context.getString(R.string.loading), isCancelable: Boolean = true) {
        // Skipping when the Activity is finishing avoids showing a dialog on a window that is
        // being torn down.
        if ((mContext as Activity).isFinishing.not()) {
            dialog.setCancelable(isCancelable)
            dialog.show()
            val dialogWindow = dialog.window
            val decorView = dialogWindow?.decorView
            var paddingTop = decorView?.paddingTop ?: 0
            var paddingBottom = decorView?.paddingBottom ?: 0
            var paddingLeft = decorView?.paddingLeft ?: 0
            var paddingRight = decorView?.paddingRight ?: 0
            // Padding is read after show() so the window and decor view exist. For example, 150dp
            // at 3x density plus 16 px padding on each side gives 450 + 32 = 482 px.
            val width = DensityUtils.dp2px(mContext, 150f) + paddingLeft + paddingRight
            val height = DensityUtils.dp2px(mContext, 130f) + paddingTop + paddingBottom
            dialog.window?.setLayout(
                    width,
                    height
            )
            // Resets the shared view to the loading state in case loadFailed() switched it
            // earlier.
            view?.findViewById<ImageView>(R.id.iv_load_failed_icon)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_text)?.text = text
            view?.findViewById<LottieAnimationView>(R.id.lav_loading_icon)?.visibility = View.VISIBLE
        }
    }

    fun loadFailed() {
        if ((mContext as Activity).isFinishing.not()) {
            dialog.show()
            view?.findViewById<ImageView>(R.id.iv_load_failed_icon)?.visibility = View.VISIBLE
            view?.findViewById<LottieAnimationView>(R.id.lav_loading_icon)?.visibility = View.GONE
        }
    }

    fun dismiss() {
        if ((mContext as Activity).isFinishing.not()) {
            dialog.dismiss()
        }
    }
}
