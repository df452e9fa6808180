/*
 * Sixty-second countdown, ticking each second, before a new code can be requested. Each tick
 * writes the remaining seconds into the reacquire label. On finish the countdown row is hidden and
 * the resend text is shown with ButtonClickListener mode 19.
 */
package app.ui.handlers

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtimezh.R

internal class ResendCodeTimer(private val activity: PhoneVerificationCodeInputActivity) : CountDownTimer(60000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59500 ms remaining shows 59s.
        val second = millisUntilFinished / 1000
        activity.findViewById<TextView>(R.id.tv_second_remain).text =
            activity.getString(R.string.login_reacquire) + "（" + second + "s）"
    }

    override fun onFinish() {
        activity.findViewById<LinearLayout>(R.id.ll_time_count).visibility = View.INVISIBLE
        activity.findViewById<TextView>(R.id.tv_get_code_again).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_get_code_again)
            .setOnClickListener(ButtonClickListener(activity, 19))
    }
}
