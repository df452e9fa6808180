/*
 * Handles a dialog button for SessionsListActivity: whichever button is pressed, the dialog is
 * dismissed and then the activity's edit state is reset.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import cn.allenex.flowtime.ui.activity.SessionsListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SessionsDismissListener implements DialogInterface.OnClickListener {
    public final SessionsListActivity activity;

    public SessionsDismissListener(SessionsListActivity activity2) {
        super();
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SessionsListActivity sessionsListActivity = this.activity;
        Intrinsics.checkNotNullParameter(sessionsListActivity, "this$0");
        dialog.dismiss();
        sessionsListActivity.resetEditState();
    }
}
