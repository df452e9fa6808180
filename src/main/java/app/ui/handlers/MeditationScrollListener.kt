/*
 * Updates the meditation fragment's minibar when the scroll layout changes state. On EXIT it shows
 * the disconnected bar and hides the connected bar. It then sets the bar text and click handler
 * according to the fragment's device type. On CLOSED, and on any other status, it asks the
 * fragment to show the connected bar.
 */
package app.ui.handlers

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.bootstrap.DeviceType
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity
import cn.allenex.flowtime.ui.view.scrolllayout.ScrollLayout
import cn.allenex.flowtimezh.R

internal class MeditationScrollListener(private val activity: MeditationBaseActivity) : ScrollLayout.ScrollStatusListener {

    override fun onScrollFinished() {}

    override fun onScrollStarted() {}

    override fun onScrollStatusChanged(currentStatus: ScrollLayout.ScrollStatus) {
        // Identity comparison is enough here because each enum constant is a single instance.
        if (currentStatus === ScrollLayout.ScrollStatus.EXIT) {
            // Built but never started on any view
            val mRotateAnimation = RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            mRotateAnimation.duration = 300
            mRotateAnimation.fillAfter = true
            val meditationFragment = activity.meditationFragment
            // If the activity has no meditation fragment, EXIT changes nothing.
            if (meditationFragment != null) {
                val view: View? = meditationFragment.rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_disconnect)
                view?.visibility = View.VISIBLE
                val view1: View? = meditationFragment.rootView?.findViewById<RelativeLayout>(R.id.rl_minibar_connect)
                view1?.visibility = View.GONE
                // With device type NONE, the text becomes meditation_connect_headhand_tip and
                // clicks go to ViewClickDispatcher with code 3. Otherwise the text becomes
                // meditation_tap_to_show_data and ClickHandler receives code 4.
                if (meditationFragment.deviceType === DeviceType.NONE) {
                    val tv_minibar_text: TextView? = meditationFragment.rootView?.findViewById<TextView>(R.id.tv_minibar_text)
                    tv_minibar_text?.text = meditationFragment.getString(R.string.meditation_connect_headhand_tip)
                    // The same text view is looked up again to attach the listener. If the root
                    // view or id is missing, the lookup yields null and the safe call skips the
                    // step.
                    val view2: View? = meditationFragment.rootView?.findViewById<TextView>(R.id.tv_minibar_text)
                    view2?.setOnClickListener(ViewClickDispatcher(meditationFragment, 3))
                } else {
                    val tv_minibar_text2: TextView? = meditationFragment.rootView?.findViewById<TextView>(R.id.tv_minibar_text)
                    tv_minibar_text2?.text = meditationFragment.getString(R.string.meditation_tap_to_show_data)
                    val view3: View? = meditationFragment.rootView?.findViewById<TextView>(R.id.tv_minibar_text)
                    view3?.setOnClickListener(ClickHandler(meditationFragment, 4))
                }
            }
        } else if (currentStatus === ScrollLayout.ScrollStatus.CLOSED) {
            // Built but never started on any view
            val mRotateAnimation = RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            mRotateAnimation.duration = 300
            mRotateAnimation.fillAfter = true
            // CLOSED and every other status end in this same call. The safe call skips it when
            // there is no fragment.
            activity.meditationFragment?.showMinibarConnect()
        } else {
            activity.meditationFragment?.showMinibarConnect()
        }
    }
}
