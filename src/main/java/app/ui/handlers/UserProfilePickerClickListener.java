/*
 * Opens the birthday picker or confirms the gender picker on the user profile screen. Mode 0 logs
 * event 5104 and shows the birthday picker. Any other mode logs event 5102, asks the gender picker
 * to return its selection and then dismisses it.
 */
package app.ui.handlers;

import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.UserProfileActivity;

import com.bigkoo.pickerview.view.BasePickerView;

public final class UserProfilePickerClickListener implements View.OnClickListener {
	public final int mode;
	public final UserProfileActivity activity;

	public UserProfilePickerClickListener(UserProfileActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				UserProfileActivity activity = this.activity;
				Analytics.logEvent(activity, "5104", "\u7528\u6237\u7b80\u4ecb\u754c\u9762 \u751f\u65e5\u9009\u62e9");
				BasePickerView birthdayPicker = activity.birthdayPickerView;
				if (birthdayPicker != null) {
					birthdayPicker.show();
				}
				return;
			}
			default: {
				UserProfileActivity activity = this.activity;
				Analytics.logEvent(activity, "5102", "\u7528\u6237\u7b80\u4ecb\u754c\u9762 \u6027\u522b\u4fee\u6539\u786e\u5b9a");
				com.bigkoo.pickerview.view.OptionsPickerView<String> genderPicker = activity.genderPickerView;
				if (genderPicker != null) {
					// returnData runs before dismiss, so the selection is handed back before the
					// picker closes. Each call is skipped when genderPickerView is null, while the
					// analytics event above is logged regardless.
					genderPicker.returnData();
				}
				BasePickerView genderPickerView = activity.genderPickerView;
				if (genderPickerView != null) {
					genderPickerView.dismiss();
				}
				return;
			}
		}
	}
}
