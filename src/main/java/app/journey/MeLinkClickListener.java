/*
 * Handles taps on the link rows of the Me screen, using the index given at construction. Each
 * branch throws if the fragment is detached, then logs an analytics event. Depending on the index,
 * it opens the meditation time settings, a Facebook page or the terms of use page. Any other index
 * opens the app market.
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.MeditationTimeSettingActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

import analytics.Analytics;

import utils.AppInfoUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MeLinkClickListener implements View.OnClickListener {
	public final int index;
	public final MeFragment fragment;

	public MeLinkClickListener(MeFragment fragment, int i) {
		this.index = i;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (this.index) {
			case 0: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "513", "Me End sound");
				fragment.startActivity(new Intent(fragment.getActivity(), MeditationTimeSettingActivity.class));
				return;
			}
			case 1: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "514", "Me Follow us");
				// The activity is fetched and checked a second time for the install check. Both
				// calls must return a non-null activity, or the click throws.
				FragmentActivity currentActivity = fragment.getActivity();
				Intrinsics.checkNotNull(currentActivity);
				// 已安装 Facebook 应用时先尝试在应用中打开，失败则改用网页
				if (AppInfoUtils.isAppInstalled(currentActivity, "com.facebook.katana")) {
					// Any Exception from opening the page in the app sends the user to the web
					// page instead. Errors thrown by openFacebookWeb itself are not caught.
					try {
						fragment.openFacebookPage();
					} catch (Exception e) {
						fragment.openFacebookWeb();
					}
				} else {
					fragment.openFacebookWeb();
				}
				return;
			}
			case 2: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "509", "Me Terms of Service");
				Intent intent = new Intent(fragment.getActivity(), WebActivity.class).putExtra("webTitle", fragment.getString(R.string.web_title_term_of_use));
				Intrinsics.checkNotNullExpressionValue(intent, "Intent(activity, WebActi…erm_of_use)\n            )");
				// The terms URL is read from the preferences singleton on every tap and is not
				// cached in the listener.
				intent.putExtra("url", AppPreferences.getInstance().getTermsOfUse());
				fragment.startActivity(intent);
				return;
			}
			// Reached for index 3 and for every other value outside 0 to 2.
			default: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "505", "Me RateApp");
				FragmentActivity currentActivity = fragment.getActivity();
				Intrinsics.checkNotNull(currentActivity);
				AppInfoUtils.openAppMarket(currentActivity);
				return;
			}
		}
	}
}
