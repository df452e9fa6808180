/*
 * Click handler for the meditation time setting screen: mode 0 finishes the activity, and any
 * other mode shows the custom time picker, which is fetched from the activity at click time.
 */
package app.ui.handlers;

import android.app.Activity;
import android.view.View;

import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity;

public final class TimeSettingClickListener implements View.OnClickListener {
	public final int mode;
	public final MeditationTimeSettingActivity activity;
	
	public TimeSettingClickListener(MeditationTimeSettingActivity activity, int mode) {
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
				MeditationTimeSettingActivity activity = this.activity;
				activity.getCustomTimePicker().show();
				return;
			}
		}
	}
}
