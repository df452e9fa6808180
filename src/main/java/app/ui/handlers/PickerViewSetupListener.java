/*
 * Wires the confirm and cancel buttons inside a custom picker layout on the user profile screen.
 * Mode 0 wires the gender handlers: confirm returns the selection and dismisses, and cancel
 * dismisses. Any other mode wires the birthday confirm, which returns the date and dismisses, and
 * sends cancel to ClickHandler with mode 1.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import cn.allenex.flowtime.ui.activity.UserProfileActivity;
import cn.allenex.flowtimezh.R;

public final class PickerViewSetupListener implements com.bigkoo.pickerview.listener.CustomListener {
	public final int mode;
	public final UserProfileActivity activity;

	public PickerViewSetupListener(UserProfileActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void customLayout(View view) {
		switch (mode) {
			case 0: {
				UserProfileActivity activity = this.activity;
				View cancelView = (TextView) view.findViewById(R.id.tv_cancel);
				// Mode 1 of UserProfilePickerClickListener is its gender-confirm branch, and mode
				// 1 of GenderPickerClickListener below is the gender cancel.
				view.findViewById(R.id.tv_confirm).setOnClickListener(new UserProfilePickerClickListener(activity, 1));
				cancelView.setOnClickListener(new GenderPickerClickListener(activity, 1));
				return;
			}
			default: {
				UserProfileActivity activity = this.activity;
				View cancelView = (TextView) view.findViewById(R.id.tv_cancel);
				view.findViewById(R.id.tv_confirm).setOnClickListener(new BirthdayPickerClickListener(activity, 1));
				cancelView.setOnClickListener(new ClickHandler(activity, 1));
				return;
			}
		}
	}
}
