/*
 * Handles two clicks on the user profile screen, chosen by mode: mode 0 closes the activity, and
 * any other mode confirms the birthday picker by logging analytics event 5105, asking the picker
 * to return its data and then dismissing it.
 */
package app.ui.handlers;

import android.app.Activity;
import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.UserProfileActivity;

import com.bigkoo.pickerview.view.BasePickerView;

public final class BirthdayPickerClickListener implements View.OnClickListener {
	public final int mode;
	public final UserProfileActivity activity;

	public BirthdayPickerClickListener(UserProfileActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				Activity activity = this.activity;
				activity.finish();
				return;
			}
			default: {
				UserProfileActivity activity = this.activity;
				Analytics.logEvent(activity, "5105", "\u7528\u6237\u7b80\u4ecb\u754c\u9762 \u751f\u65e5\u4fee\u6539\u786e\u5b9a");
				com.bigkoo.pickerview.view.TimePickerView birthdayPicker = activity.birthdayPickerView;
				if (birthdayPicker != null) {
					// returnData is called before dismiss. Each of the two steps is skipped when
					// birthdayPickerView is null, but the analytics event above is logged either
					// way.
					birthdayPicker.returnData();
				}
				BasePickerView birthdayPickerView = activity.birthdayPickerView;
				if (birthdayPickerView != null) {
					birthdayPickerView.dismiss();
				}
				return;
			}
		}
	}
}
