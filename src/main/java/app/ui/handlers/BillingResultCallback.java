/*
 * Takes the inventory from a billing query and posts it to the UI thread for a purchase screen.
 * Kind 0 casts the owner to the plan change screen and posts MeditationFragmentTask kind 0. Any
 * other kind casts it to the premium screen, logs the inventory and posts task kind 2. Only the
 * inventory is forwarded; the result object is not read.
 */
package app.ui.handlers;

import cn.allenex.flowtime.ui.activity.ChangePlanActivity;
import cn.allenex.flowtime.ui.activity.PremiumGoActivity;

import billing.BillingHelper;
import billing.IabResult;
import kotlin.jvm.internal.Intrinsics;
import app.bootstrap.AppLogger;
import store.Inventory;

public final class BillingResultCallback implements BillingHelper.QueryInventoryListener {
    public final BaseActivity owner;
    public final int kind;

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        int defaultCode;
        switch (kind) {
            case 0: {
                ChangePlanActivity activity = (ChangePlanActivity) owner;
                defaultCode = ChangePlanActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The purchase flow is started from the UI thread, through the posted task.
                activity.runOnUiThread(new MeditationFragmentTask(activity, inventory, 0));
                break;
            }
            default: {
                PremiumGoActivity activity = (PremiumGoActivity) owner;
                defaultCode = PremiumGoActivity.defaultValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppLogger.debug(Intrinsics.stringPlus("on pay sub inv is ", inventory));
                activity.runOnUiThread(new MeditationFragmentTask(activity, inventory, 2));
                break;
            }
        }
    }

    public BillingResultCallback(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

}
