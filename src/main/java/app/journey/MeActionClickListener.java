/*
 * Handles taps on the rows of the Me screen, and the index fixed at construction chooses the
 * action. Each branch first checks that the fragment is non-null. Most branches also require the
 * fragment to be attached to an activity and log an analytics event. The branch then opens a
 * screen, shows a message or asks for confirmation. Indexes 0 to 3 have their own branch, and
 * every other value falls through to the reminder screen.
 */
package app.journey;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.ui.activity.PremiumDoneActivity;
import cn.allenex.flowtime.ui.activity.ReminderActivity;
import cn.allenex.flowtime.ui.activity.WebActivity;
import cn.allenex.flowtimezh.R;

import analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

public final class MeActionClickListener implements View.OnClickListener {
	/**
	 * The creator sets this for each view, and it never changes, so an instance always performs
	 * the same action.
	 */
	public final int index;
	public final MeFragment fragment;

	public MeActionClickListener(MeFragment fragment, int i) {
		this.index = i;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Any index outside 0 to 3, negatives included, takes the default branch and opens the
		// reminder screen.
		switch (this.index) {
			case 0: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				fragment.startActivity(new Intent(fragment.getActivity(), PremiumDoneActivity.class));
				return;
			}
			case 1: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				// This throws when the fragment is no longer attached, because getActivity then
				// returns null. The same check guards every branch that logs an event.
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "511", "Me Sign Out");
				ResumeCheckAction action = new ResumeCheckAction(fragment);
				String tip = fragment.getString(R.string.logout_tip);
				// No sign-out happens here; the work is handed to the confirm dialog as the action
				// object.
				fragment.showConfirmDialog(tip, action);
				return;
			}
			case 2: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Analytics.showMessage(fragment.requireActivity(), "定向推送已关闭");
				return;
			}
			case 3: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "510", "Me Privacy");
				Intent intent = new Intent(fragment.getActivity(), WebActivity.class).putExtra("webTitle", fragment.getString(R.string.web_title_privacy));
				Intrinsics.checkNotNullExpressionValue(intent, "Intent(activity, WebActi…le_privacy)\n            )");
				// The address is read from the preferences singleton at tap time, so a changed
				// privacy URL takes effect on the next tap.
				intent.putExtra("url", AppPreferences.getInstance().getPrivacyUrl());
				fragment.startActivity(intent);
				return;
			}
			default: {
				MeFragment fragment = this.fragment;
				int code = MeFragment.DEFAULT_CODE;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				FragmentActivity activity = fragment.getActivity();
				Intrinsics.checkNotNull(activity);
				Analytics.logEvent(activity, "503", "Me Reminder");
				fragment.startActivity(new Intent(fragment.getActivity(), ReminderActivity.class));
				return;
			}
		}
	}
}
