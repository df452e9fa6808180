/*
 * Opens help web pages from the device info screen, chosen by mode. Mode 0 opens the headband
 * intro URL titled with the learn-more string; any other mode opens the cushion sitting guide
 * titled with the help-center string. Both URLs are read from AppPreferences at click time, not
 * when the listener is built.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;

import utils.AppInfoUtils;
import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtimezh.R;

public final class DeviceGuideClickListener implements View.OnClickListener {
	public final int mode;
	public final DeviceInfoActivity activity;

	public DeviceGuideClickListener(DeviceInfoActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (mode) {
			case 0: {
				Context context = this.activity;
				String url = AppPreferences.getInstance().getFlowtimeHeadbandIntro();
				String title = context.getString(R.string.report_about_learn_more);
				AppInfoUtils.openWebPage(context, url, title);
				return;
			}
			default: {
				Context context = this.activity;
				String url = AppPreferences.getInstance().getCushionSittingGuide();
				String title = context.getString(R.string.web_title_help_center);
				AppInfoUtils.openWebPage(context, url, title);
				return;
			}
		}
	}
}
