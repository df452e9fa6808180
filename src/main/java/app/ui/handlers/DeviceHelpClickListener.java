/*
 * Click handler for the device info screen: mode 0 opens the headband wearing guide web page under
 * the help-center title, read from AppPreferences at click time, and any other mode releases the
 * activity's device manager and then finishes the activity.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;

import utils.AppInfoUtils;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtimezh.R;

public final class DeviceHelpClickListener implements View.OnClickListener {
	public final int mode;
	public final DeviceInfoActivity activity;

	public DeviceHelpClickListener(DeviceInfoActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				Context context = this.activity;
				String url = AppPreferences.getInstance().getHeadbandWearingGuide();
				String title = context.getString(R.string.web_title_help_center);
				AppInfoUtils.openWebPage(context, url, title);
				return;
			}
			default: {
				DeviceInfoActivity activity = this.activity;
				// deviceManager is set when the activity is created, so it is never null here.
				activity.deviceManager.release();
				// The activity is finished only after its device manager has been released.
				activity.finish();
				return;
			}
		}
	}
}
