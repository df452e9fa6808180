/*
 * Dialog button listener shared by three screens; each mode casts the stored activity to the type
 * it expects. Mode 0 (ChangePlanActivity) dismisses and opens the subscription link with a VIEW
 * intent. Mode 1 (MeditationBaseActivity) dismisses and ends meditation with false. Any other mode
 * (PremiumGoActivity) finishes the activity. A target of the wrong type for its mode throws
 * ClassCastException.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.allenex.flowtime.ui.activity.ChangePlanActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.PremiumGoActivity;
import cn.allenex.flowtimezh.R;

public final class PlanDialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final BaseActivity target;

	public PlanDialogClickListener(BaseActivity target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0: {
				Context context = (ChangePlanActivity) this.target;
				dialog.dismiss();
				context.startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse(context.getString(R.string.link_of_google_subscription))));
				return;
			}
			case 1: {
				MeditationBaseActivity activity = (MeditationBaseActivity) this.target;
				dialog.dismiss();
				activity.finishMeditation(false);
				return;
			}
			default: {
				// Unlike the other two modes, this one finishes the activity without first
				// dismissing the dialog.
				Activity activity = (PremiumGoActivity) this.target;
				activity.finish();
				return;
			}
		}
	}
}
