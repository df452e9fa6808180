/*
 * Handles clicks for two screens, with the constructor's kind choosing the behavior. Kind 0 treats
 * the owner as a meditation screen and the receiver as the connected device type: it logs an
 * analytics event and opens the device selection, permission or introduction screen. Any other
 * kind treats the owner as the session list screen and the receiver as a Ref holding a callback.
 * The text of the menu label then acts as a three-state switch: enter edit mode, leave it, or
 * confirm deletion of the selected records. Owner and receiver are cast only at click time, so
 * kind must match their real types.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.allenex.flowtime.app.AppPreferences;
import cn.allenex.flowtime.database.model.UsageRecordModel;
import cn.allenex.flowtime.ui.activity.DeviceCushionIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DeviceCushionPermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceIntroduceActivity;
import cn.allenex.flowtime.ui.activity.DevicePermissionActivity;
import cn.allenex.flowtime.ui.activity.DeviceSelectActivity;
import cn.allenex.flowtime.ui.activity.MeditationBaseActivity;
import cn.allenex.flowtime.ui.activity.SessionsListActivity;
import cn.allenex.flowtimezh.R;

import app.adapter.SessionListAdapter;
import app.bootstrap.DeviceType;
import analytics.Analytics;
import common.IdListConverter;
import kotlin.jvm.internal.Ref.ObjectRef;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Cast to MeditationBaseActivity for kind 0 and to SessionsListActivity for every other kind.
     */
    public final BaseActivity owner;
    /**
     * Holds a DeviceType for kind 0 and an ObjectRef whose element is a Function1 for other kinds;
     * a wrong type fails with ClassCastException on click, not at construction.
     */
    public final Object receiver;
    /**
     * Only 0 is tested; every other value takes the session list branch.
     */
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MeditationBaseActivity activity = (MeditationBaseActivity) owner;
                DeviceType connectedDevice = (DeviceType) receiver;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(connectedDevice, "$connectedDevice");
                Analytics.logEvent(activity, "901", "体验 蓝牙连接");
                // With no device, a flag on the activity records that a connection is pending
                // before the user is sent to pick one.
                if (connectedDevice == DeviceType.NONE) {
                    activity.reconnectPending = true;
                }
                // When auto start is off, this handler runs for every device type, before any
                // navigation.
                if (!activity.canAutoStart) {
                    activity.onHeadbandConnected();
                }
                // Only these three device types open a screen; any other value leaves navigation
                // out.
                switch (connectedDevice) {
                    case NONE: {
                        activity.startActivity(new Intent(activity, DeviceSelectActivity.class));
                        // The custom transition is applied only when opening the selection screen.
                        activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_silent);
                        break;
                    }
                    case HEADBAND: {
                        // A stored flag splits users: those who connected a headband before go
                        // straight to the permission screen, first-time users to the introduction.
                        if (AppPreferences.getInstance().isConnectBefore()) {
                            activity.startActivity(new Intent(activity, DevicePermissionActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, DeviceIntroduceActivity.class));
                        }
                        break;
                    }
                    case CUSHION: {
                        // Same split as the headband case, using the cushion's own stored flag and
                        // screens.
                        if (AppPreferences.getInstance().isConnectCushionBefore()) {
                            activity.startActivity(new Intent(activity, DeviceCushionPermissionActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, DeviceCushionIntroduceActivity.class));
                        }
                        break;
                    }
                }
            }
            break;
            default: {
                SessionsListActivity activity = (SessionsListActivity) owner;
                ObjectRef deleteButtonShowListener = (ObjectRef) receiver;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(deleteButtonShowListener, "$deleteButtonShowListener");

                // The label text is compared with three string resources in order: edit, cancel,
                // delete. A label matching none of them makes the click do nothing.
                if (Intrinsics.areEqual(((TextView) activity._$_findCachedViewById(R.id.tv_menu_text)).getText(), activity.getString(R.string.fragment_data_edit))) {
                    // Enter multi-select mode
                    ((TextView) activity._$_findCachedViewById(R.id.tv_menu_text)).setText(activity.getString(R.string.dialogCancel));
                    // The label now reads cancel, so the next click takes the exit branch. The
                    // adapter gets the callback held by the Ref; a null adapter leaves only the
                    // label changed.
                    SessionListAdapter mSessionsAdapter = activity.sessionAdapter;
                    if (mSessionsAdapter != null) {
                        mSessionsAdapter.setEditMode(true, (Function1) deleteButtonShowListener.element);
                    }
                } else if (Intrinsics.areEqual(((TextView) activity._$_findCachedViewById(R.id.tv_menu_text)).getText(), activity.getString(R.string.dialogCancel))) {
                    // Un-select and exit multi-select mode
                    SessionListAdapter mSessionsAdapter = activity.sessionAdapter;
                    // Edit mode is turned off before the label goes back to edit, which restores
                    // the first state.
                    if (mSessionsAdapter != null) {
                        mSessionsAdapter.setEditMode(false, (Function1) deleteButtonShowListener.element);
                    }
                    ((TextView) activity._$_findCachedViewById(R.id.tv_menu_text)).setText(activity.getString(R.string.fragment_data_edit));
                } else if (Intrinsics.areEqual(((TextView) activity._$_findCachedViewById(R.id.tv_menu_text)).getText(), activity.getString(R.string.delete))) {
                    // Get selected records
                    Iterable records = activity.usageRecords;
                    // Keeps only records whose selected flag is set. For records with ids 4, 7 and
                    // 9 where 7 and 9 are selected, the id list below becomes [7, 9]. With none
                    // selected, the dialog still appears with an empty list.
                    ArrayList destination = new ArrayList();
                    for (Object element : records) {
                        if (((UsageRecordModel) element).isSelected()) {
                            destination.add(element);
                        }
                    }
                    // The id list starts out empty and the integer id of each selected record is
                    // appended, so the converter receives only ids.
                    ArrayList ids = new ArrayList(destination.size());
                    for (UsageRecordModel model : (ArrayList<UsageRecordModel>) destination) {
                        ids.add(Integer.valueOf(model.getId()));
                    }
                    // The converted list is captured by the positive button listener, so it
                    // reflects the selection at this click, not at the moment OK is pressed.
                    List selectedIds = IdListConverter.toIdList(ids);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Each dialog text is wrapped in a font tag whose color is the int returned by
                    // ContextCompat.getColor, concatenated as a decimal number.
                    builder.setMessage(Html.fromHtml("<font color='" + ContextCompat.getColor(activity, R.color.colorDialogContent) + "'>" + activity.getString(R.string.record_delete_tip) + "</font>"));
                    // OK passes the activity and the captured ids to DeleteRecordsClickListener;
                    // Cancel is handled by SessionsDismissListener.
                    builder.setPositiveButton(Html.fromHtml("<font color='" + ContextCompat.getColor(activity, R.color.colorDialogExit) + "'>" + activity.getString(R.string.ok) + "</font>"), new DeleteRecordsClickListener(activity, selectedIds));
                    builder.setNegativeButton(Html.fromHtml("<font color='" + ContextCompat.getColor(activity, R.color.colorDialogCancel) + "'>" + activity.getString(R.string.cancel) + "</font>"), new SessionsDismissListener(activity));
                    builder.create().show();
                }
            }
            break;
        }
    }

    /**
     * Stores the arguments unchanged; nothing checks owner or receiver against kind here.
     */
    public ActionClickListener(BaseActivity owner, Object receiver, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.receiver = receiver;
    }
}
