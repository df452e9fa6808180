/*
 * Click handler for the device info screen, chosen by mode: mode 0 opens the cushion intro web
 * page, with the URL read from AppPreferences at click time and titled with the learn-more string,
 * and any other mode just finishes the activity.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import utils.AppInfoUtils;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtimezh.R;

public final class DeviceIntroClickListener implements View.OnClickListener {
	public final int mode;
	public final DeviceInfoActivity activity;

	public DeviceIntroClickListener(DeviceInfoActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				// The activity itself serves as the Context for the string lookup and for opening
				// the page.
				Context context = this.activity;
				String url = AppPreferences.getInstance().getFlowtimeCushionIntro();
				String title = context.getString(R.string.report_about_learn_more);
				AppInfoUtils.openWebPage(context, url, title);
				return;
			}
			default: {
				Activity activity = this.activity;
				activity.finish();
				return;
			}
		}
	}
}
