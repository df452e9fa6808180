/*
 * Enables the get-code action only while the phone field holds exactly 11 characters. It re-checks
 * on every change, and any other length, including a null sequence, disables it.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import cn.allenex.flowtime.ui.activity.PhoneOrEmailLoginRegisterActivity

internal class PhoneInputWatcher(private val activity: PhoneOrEmailLoginRegisterActivity) : TextWatcher {

    public override fun afterTextChanged(s: Editable?) {}

    public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s?.length == 11) {
            activity.setGetCodeEnabled()
        } else {
            activity.setGetCodeDisabled()
        }
    }
}
