/*
 * Runs one of four UI-thread steps, picked by kind, with target and data cast to the types that
 * step needs. Kinds 0 and 2 take an Inventory from a billing query and start a subscription
 * purchase flow. They pass the current monthly purchase as the old purchase argument when it
 * applies. Kind 1 shows a firmware version string on the device info screen. Every other kind
 * takes a Double for a meditation fragment and either schedules the device error runnable or
 * cancels it and hides the attention loading view.
 */
package app.ui.handlers;

import android.view.View;

import cn.allenex.flowtime.ui.activity.ChangePlanActivity;
import cn.allenex.flowtime.ui.activity.DeviceInfoActivity;
import cn.allenex.flowtime.ui.activity.PremiumGoActivity;
import cn.allenex.flowtime.ui.fragment.MeditationFragment;
import cn.allenex.flowtime.ui.view.CommonTextItem;
import cn.allenex.flowtime.ui.view.LoadingDialog;
import cn.allenex.flowtime.ui.view.MeditationEmotionView;
import cn.allenex.flowtimezh.R;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;
import app.bootstrap.AppLogger;
import store.Inventory;

import java.util.ArrayList;
import java.util.List;

public final class MeditationFragmentTask implements Runnable {
    /**
     * Payload whose type depends on kind: Inventory for 0 and 2, String for 1, Double otherwise.
     */
    public final Object data;
    /**
     * Screen or fragment the step updates; its type also depends on kind.
     */
    public final Object target;
    public final int kind;

    @Override
    public final void run() {
        int defaultCode;
        switch (kind) {
            case 0: {
                ChangePlanActivity activity = (ChangePlanActivity) target;
                Inventory inventory = (Inventory) data;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The monthly purchase is stored on the activity. A null inventory gives null here
                // and null sku details below, so no flow starts.
                activity.subPurchase = inventory == null ? null : inventory.getPurchase("android_1month_subscription");

                if (inventory != null) {
                    inventory.getPurchase("android_12months_subscription");
                }

                SkuDetails skuDetails = null;
                if (inventory != null) {
                    skuDetails = inventory.getSkuDetails("android_12months_subscription");
                }
                // Only the twelve-month product is offered here. The yearly sku details go with
                // the stored monthly purchase when one exists, otherwise with null.
                if (skuDetails != null) {
                    if (activity.subPurchase != null) {
                        AppLogger.debug(Intrinsics.stringPlus("purchased is ", activity.subPurchase));
                        List<String> list = new ArrayList<>();
                        list.add("android_1month_subscription");
                        activity.getBillingHelper().launchPurchaseFlow(activity, skuDetails, activity.subPurchase, activity.billingFlowCallback);
                    } else {
                        activity.getBillingHelper().launchPurchaseFlow(activity, skuDetails, null, activity.billingFlowCallback);
                    }
                }
                break;
            }
            case 1: {
                DeviceInfoActivity activity = (DeviceInfoActivity) target;
                String version = (String) data;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null version string throws before the firmware row is updated.
                Intrinsics.checkNotNullParameter(version, "$version");
                ((CommonTextItem) activity.findCachedViewById(R.id.item_firmware_version)).setMSubText(version);
                break;
            }
            case 2: {
                PremiumGoActivity activity = (PremiumGoActivity) target;
                Inventory inventory = (Inventory) data;
                defaultCode = PremiumGoActivity.defaultValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The loading dialog is dismissed before the purchase flow starts; a null dialog
                // is skipped.
                LoadingDialog loadingDialog = activity.getLoadingDialog();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The inventory must be non-null and hold details for the product the user
                // selected, since both are dereferenced directly.
                SkuDetails skuDetails = inventory.getSkuDetails(activity.selectedProductId);
                AppLogger.debug(Intrinsics.stringPlus("on pay sub sku is ", skuDetails.getSku()));
                activity.monthlyPurchase = inventory.getPurchase("android_1month_subscription");
                // The monthly purchase is passed only when one exists and the twelve-month product
                // is selected. For example, an owned monthly plan with the monthly product
                // selected makes the second test true, so null is passed.
                if (activity.monthlyPurchase == null || !Intrinsics.areEqual("android_12months_subscription", activity.selectedProductId)) {
                    activity.getBillingHelper().launchPurchaseFlow(activity, skuDetails, null, activity.billingListener);
                } else {
                    activity.getBillingHelper().launchPurchaseFlow(activity, skuDetails, activity.monthlyPurchase, activity.billingListener);
                }
                break;
            }
            default: {
                MeditationFragment fragment = (MeditationFragment) target;
                Double connected = (Double) data;
                int defaultValue = MeditationFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Loading counts as shown only when the value equals 0.0; a null Double compares
                // unequal, so it counts as not shown.
                boolean isShown = Intrinsics.areEqual(connected, 0.0);
                fragment.isLoadingShown = isShown;
                // A finished fragment still gets the flag updated but skips every timer and view
                // change.
                if (fragment.isFinished) {
                    break;
                }
                if (isShown) {
                    // While the value is 0.0, the error runnable fires after 3000 ms; a later
                    // non-zero value reaches removeCallbacks and cancels it.
                    fragment.mainHandler.postDelayed(fragment.deviceErrorRunnable, 3000L);
                    break;
                }
                fragment.mainHandler.removeCallbacks(fragment.deviceErrorRunnable);
                View rootView = fragment.rootView;
                if (rootView != null) {
                    // The emotion view is found by its tag; a missing root view or tag leaves the
                    // views untouched.
                    MeditationEmotionView attentionView = (MeditationEmotionView) rootView.findViewWithTag("Emotion");
                    if (attentionView != null) {
                        attentionView.hideAttentionLoaidng();
                    }
                }
                break;
            }
        }
    }

    public MeditationFragmentTask(Object target, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

}
