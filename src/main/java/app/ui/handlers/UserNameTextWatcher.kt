/*
 * After each edit, enables the name screen's next button unless the text is empty: "" disables it,
 * "a" enables it, and a null Editable also enables it.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import cn.allenex.flowtime.ui.activity.UserDetailNameActivity
import cn.allenex.flowtime.ui.view.CommonButton
import cn.allenex.flowtimezh.R

class UserNameTextWatcher(private val activity: UserDetailNameActivity) : TextWatcher{
    override fun afterTextChanged(s: Editable?) {
        activity.findViewById<CommonButton>(R.id.btn_name_next).setBtnEnable(!(s != null && s.length == 0))
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
