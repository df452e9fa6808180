/*
 * Dialog button listener that only dismisses the dialog; one shared, stateless instance is kept in
 * the static field.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class ChangePlanDismissListener implements DialogInterface.OnClickListener {
	public static final ChangePlanDismissListener instance = new ChangePlanDismissListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
