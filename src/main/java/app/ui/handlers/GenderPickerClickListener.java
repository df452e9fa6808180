/*
 * Opens or cancels the gender picker on the user profile screen. Mode 0 logs event 5101 and shows
 * the picker; any other mode logs event 5103 and dismisses it without reading a selection. The
 * event is logged even when genderPickerView is null and nothing is shown or dismissed.
 */
package app.ui.handlers;

import android.view.View;

import analytics.Analytics;
import cn.allenex.flowtime.ui.activity.UserProfileActivity;

import com.bigkoo.pickerview.view.BasePickerView;

public final class GenderPickerClickListener implements View.OnClickListener {
	public final int mode;
	public final UserProfileActivity activity;

	public GenderPickerClickListener(UserProfileActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				UserProfileActivity activity = this.activity;
				Analytics.logEvent(activity, "5101", "\u7528\u6237\u7b80\u4ecb\u754c\u9762 \u6027\u522b\u9009\u62e9");
				BasePickerView genderPicker = activity.genderPickerView;
				if (genderPicker != null) {
					genderPicker.show();
				}
				return;
			}
			default: {
				UserProfileActivity activity = this.activity;
				Analytics.logEvent(activity, "5103", "\u7528\u6237\u7b80\u4ecb\u754c\u9762 \u6027\u522b\u4fee\u6539\u53d6\u6d88");
				BasePickerView genderPicker = activity.genderPickerView;
				if (genderPicker != null) {
					genderPicker.dismiss();
				}
				return;
			}
		}
	}
}
