/*
 * Dialog button listener that only dismisses the dialog it is attached to; the static instance
 * lets callers share one object.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	public static final DismissDialogClickListener instance = new DismissDialogClickListener();

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
