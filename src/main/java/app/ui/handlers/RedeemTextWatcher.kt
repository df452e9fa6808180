/*
 * A TextWatcher on the redeem input whose only work is in afterTextChanged. It swaps drawables
 * only and does not enable or disable the button.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import cn.allenex.flowtime.ui.activity.RedeemActivity
import cn.allenex.flowtimezh.R

/**
 * Changes the redeem button background depending on whether the input is empty.
 */
class RedeemTextWatcher(private val activity: RedeemActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Whitespace counts as content, so an input that looks blank gets the clickable
        // background.
        if ("" == s.toString()) {
            activity.findViewById<Button>(R.id.btn_redeem)
                .setBackgroundResource(R.drawable.shape_btn_redeem_unclickable)
        } else {
            activity.findViewById<Button>(R.id.btn_redeem)
                .setBackgroundResource(R.drawable.shape_btn_redeem_clickable)
        }
    }

    /**
     * TextWatcher requires the other two callbacks; both are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
