/*
 * Forwards each text change to the activity as filled or cleared, judged only by the new length;
 * the before and after callbacks do nothing.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity

/** Switches [activity] state depending on whether the input is empty. */
class LoginInputWatcher(val activity: PhoneOrEmailLoginRegisterActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as length 0 and calls onInputCleared.
        if ((s?.length ?: 0) != 0) activity.onInputFilled() else activity.onInputCleared()
    }
    override fun afterTextChanged(s: Editable?) {}
}
