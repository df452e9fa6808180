/*
 * Keeps the get-code button in step with the input length: exactly 11 characters resets it through
 * the activity, and any other length shows a disabled, unclickable button.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtimezh.R
import com.airbnb.lottie.LottieAnimationView

class PhoneBindTextWatcher(val activity: PhoneBindActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as length 0. Example: 10 characters disable the button, 11 reset
        // it, and a 12th character disables it again.
        if ((sequence?.length ?: 0) == 11) {
            activity.resetGetCodeButton()
        } else {
            (activity.findCachedViewById(R.id.lottie_loading) as LottieAnimationView).visibility = View.INVISIBLE
            (activity.findCachedViewById(R.id.tv_get_code) as TextView).visibility = View.VISIBLE
            (activity.findCachedViewById(R.id.rl_get_code) as RelativeLayout).isClickable = false
            (activity.findCachedViewById(R.id.rl_get_code) as RelativeLayout).background = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.shape_corner_btn_bg_disable_2)
        }
    }
}
