/*
 * Connects the binding screen's code request to the code input screen. On success it passes the
 * loginType, phoneOrEmail and type extras in an intent; on failure it reports through the binding
 * dialog.
 */
package app.ui.handlers

import android.content.Intent
import android.widget.EditText
import cn.allenex.flowtime.mvp.model.PhoneRegisterLoginResult
import cn.allenex.flowtime.mvp.view.LoginCallback
import cn.allenex.flowtime.ui.activity.PhoneBindActivity
import cn.allenex.flowtime.ui.activity.PhoneVerificationCodeInputActivity
import cn.allenex.flowtimezh.R

/**
 * Answer of the code request on the bind screen: code 0 opens the code input for a bind of the
 * typed number (a phone, loginType 0); otherwise the server message is shown. The get-code button
 * is restored either way.
 */
class PhoneBindCodeCallback(private val activity: PhoneBindActivity) : LoginCallback {
    override fun onResult(result: PhoneRegisterLoginResult) {
        // Reset before anything else on both paths, so the button is usable again whatever the
        // outcome.
        activity.resetGetCodeButton()
        if (result.code == 0) {
            val intent = Intent(activity, PhoneVerificationCodeInputActivity::class.java)
            intent.putExtra("loginType", 0)
            // The number is read from the field when the answer arrives, not when the request was
            // sent, so an edit made in between is what gets passed on.
            intent.putExtra("phoneOrEmail", activity.findViewById<EditText>(R.id.et_input).text.toString())
            intent.putExtra("type", "bind")
            activity.startActivity(intent)
        } else {
            // A nonzero code and a transport error both end in bindLoadingDialog.error; only the
            // text differs, the server's msg or the error string.
            activity.bindLoadingDialog.error(result.msg)
        }
    }

    override fun onError(error: String) {
        activity.resetGetCodeButton()
        activity.bindLoadingDialog.error(error)
    }
}
