/*
 * Reacts to the no-email checkbox on the contact screen. It recolors the checkbox label, switches
 * the send button's background between enabled and disabled looks, and sets noEmailChecked.
 * Checking the box always enables the button. Unchecking it re-validates the typed email with
 * EmailValidator and enables the button only if the address passes.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.allenex.flowtime.ui.activity.ContactUsActivity;
import cn.allenex.flowtimezh.R;
import app.bootstrap.EmailValidator;

public final class ContactEmailCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ContactUsActivity activity;

    public ContactEmailCheckListener(ContactUsActivity contactUsActivity) {
        this.activity = contactUsActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ContactUsActivity this$0 = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        // While checked, the email field is not validated at all, so an invalid address still
        // leaves noEmailChecked true.
        if (isChecked) {
            ((TextView) this$0.findViewCached(R.id.tv_check_text)).setTextColor(this$0.getThemeColor(R.color.common_function_blue, R.color.common_function_blue));
            this$0.findViewCached(R.id.btn_contact_us).setBackgroundResource(R.drawable.shape_contact_us_enable);
            this$0.noEmailChecked = true;
            return;
        }
        ((TextView) this$0.findViewCached(R.id.tv_check_text)).setTextColor(this$0.getThemeColor(R.color.light_text_lv1_light, R.color.light_text_lv1_dark));
        // Example: unchecking with a valid address hides the warning and keeps noEmailChecked
        // true; an invalid one shows the warning and sets it false.
        if (EmailValidator.isValid(((EditText) this$0.findViewCached(R.id.et_email)).getText().toString())) {
            this$0.findViewCached(R.id.tv_invalid_email_tip).setVisibility(View.INVISIBLE);
            this$0.findViewCached(R.id.btn_contact_us).setBackgroundResource(R.drawable.shape_contact_us_enable);
            this$0.noEmailChecked = true;
            return;
        }
        this$0.findViewCached(R.id.tv_invalid_email_tip).setVisibility(View.VISIBLE);
        this$0.findViewCached(R.id.btn_contact_us).setBackgroundResource(R.drawable.shape_contact_us_unenable);
        this$0.noEmailChecked = false;
    }
}
