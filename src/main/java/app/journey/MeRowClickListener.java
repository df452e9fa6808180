/*
 * Handles taps on the device, data, help and redeem rows of the Me screen, and the index chosen at
 * construction picks the branch. Each branch throws if the fragment is detached, then logs an
 * analytics event. The device row creates the headband and cushion managers on first use and
 * checks them in that order. It opens the status screen of whichever device is connected first, or
 * the device picker if none is. The help row opens a web page whose address is read from
 * preferences.
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.app.Application;
import cn.allenex.flowtime.ui.activity.DataManagerActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionStatusActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.DeviceStatusActivity;
import cn.allenex.flowtime.ui.activity.RedeemActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

import analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

import cn.allenex.ble.cushion.CushionManager;

import cn.allenex.ble.HeadbandManager;

public final class MeRowClickListener implements View.OnClickListener {
	public final int index;
	public final MeFragment fragment;

	public MeRowClickListener(MeFragment fragment, int i) {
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
				Analytics.logEvent(activity, "506", "Me Headhand");
				// Application.instance must be set before the first tap, or this check throws
				// before any manager is created.
				Application application = Application.instance;
				Intrinsics.checkNotNull(application);
				// 按需创建头环管理器单例
				if (HeadbandManager.instance == null) {
					synchronized (HeadbandManager.class) {
						// The check is repeated inside the lock so that two threads that both pass
						// the outer check cannot each build a manager; only the first stores an
						// instance.
						if (HeadbandManager.instance == null) {
							HeadbandManager.instance = new HeadbandManager(application);
						}
					}
				}
				HeadbandManager headbandManager = HeadbandManager.instance;
				// This should not be null after the block above. If it is, the click ends with a
				// NullPointerException.
				if (headbandManager == null) {
					Intrinsics.throwNpe();
					throw null;
				}
				// The headband takes priority. When it is connected, the cushion is never checked
				// and its manager is not even created.
				if (headbandManager.isConnected()) {
					fragment.startActivity(new Intent(fragment.getActivity(), DeviceStatusActivity.class));
				} else {
					Application currentApplication = Application.instance;
					Intrinsics.checkNotNull(currentApplication);
					// 按需创建坐垫管理器单例
					if (CushionManager.instance == null) {
						synchronized (CushionManager.class) {
							if (CushionManager.instance == null) {
								CushionManager.instance = new CushionManager(currentApplication);
							}
						}
					}
					CushionManager cushionManager = CushionManager.instance;
					Intrinsics.checkNotNull(cushionManager);
					if (cushionManager.isConnected()) {
						fragment.startActivity(new Intent(fragment.getActivity(), DeviceCushionStatusActivity.class));
					} else {
						// This runs only when neither device is connected.
						// overridePendingTransition must follow startActivity so that the bottom
						// slide-in applies to this transition.
						fragment.startActivity(new Intent(fragment.getActivity(), DeviceSelectActivity.class));
						FragmentActivity currentActivity = fragment.getActivity();
						Intrinsics.checkNotNull(currentActivity);
						currentActivity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent);
					}
				}
				return;
			}
			case 1: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "516", "Data Manager");
				fragment.startActivity(new Intent(fragment.getActivity(), DataManagerActivity.class));
				return;
			}
			case 2: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "508", "Me Help Center");
				Intent intent = new Intent(fragment.getActivity(), WebActivity.class).putExtra("webTitle", fragment.getString(R.string.web_title_help_center));
				Intrinsics.checkNotNullExpressionValue(intent, "Intent(activity, WebActi…elp_center)\n            )");
				AppPreferences preferences = AppPreferences.getInstance();
				String url;
				// The read is synchronized on the preferences instance. When no help_center value
				// is stored, the built-in default address is used.
				synchronized (preferences) {
					url = preferences.getPreferences()
							.getString("help_center",
							"https://help-center.example/");
				}
				intent.putExtra("url", url);
				fragment.startActivity(intent);
				return;
			}
			// Any index other than 0 to 2 opens the redeem screen.
			default: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "502", "Me Redeem");
				fragment.startActivity(new Intent(fragment.getActivity(), RedeemActivity.class));
				return;
			}
		}
	}
}
