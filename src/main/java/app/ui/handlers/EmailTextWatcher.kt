/*
 * Runs on every change to the contact-us email field. The state of `check_box_no_email` decides
 * the scope: either only the invalid-email tip is updated, or the tip, the contact-us button
 * background and the activity's `noEmailChecked` flag are updated together.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import cn.allenex.flowtime.ui.activity.ContactUsActivity
import cn.allenex.flowtimezh.R
import app.bootstrap.EmailValidator

/**
 * Validates the contact-us email field on each keystroke and toggles
 * the invalid-email tip + contact-us button enabled-state stylings.
 */
internal class EmailTextWatcher(
  private val activity: ContactUsActivity,
) : TextWatcher {

  /**
   * The before and after hooks do nothing; all work happens in onTextChanged.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    // The checkbox is read again on each change, so toggling it only takes effect from the next
    // edit.
    val noEmailChecked = activity.findViewById<CheckBox>(R.id.check_box_no_email).isChecked
    // With the box checked, only the tip follows validity; the button background and
    // `activity.noEmailChecked` keep whatever values they last had.
    if (noEmailChecked) {
      if (EmailValidator.isValidEmail(s.toString())) {
        activity.findViewById<TextView>(R.id.tv_invalid_email_tip).visibility = View.INVISIBLE
      } else {
        activity.findViewById<TextView>(R.id.tv_invalid_email_tip).visibility = View.VISIBLE
      }
      return
    }

    // With the box unchecked, one validity result drives all three: a valid address hides the tip,
    // applies the enabled shape and sets the flag true; an invalid one does the opposite.
    if (EmailValidator.isValidEmail(s.toString())) {
      activity.findViewById<TextView>(R.id.tv_invalid_email_tip).visibility = View.INVISIBLE
      activity.findViewById<Button>(R.id.btn_contact_us)
        .setBackgroundResource(R.drawable.shape_contact_us_enable)
      activity.noEmailChecked = true
    } else {
      activity.findViewById<TextView>(R.id.tv_invalid_email_tip).visibility = View.VISIBLE
      activity.findViewById<Button>(R.id.btn_contact_us)
        .setBackgroundResource(R.drawable.shape_contact_us_unenable)
      activity.noEmailChecked = false
    }
  }

  override fun afterTextChanged(s: Editable?) {}
}
