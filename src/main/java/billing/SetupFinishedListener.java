/*
 * Finishes a successful billing connection for BillingHelper: checks whether subscriptions are
 * supported, records the answer on the helper and reports to the setup listener. startSetup
 * creates and runs one for each successful connection.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import cn.allenex.flowtime.utils.MidUtils;

public final class SetupFinishedListener {
    public final BillingHelper.SetupListener listener;
    public final BillingHelper This;

    /**
     * Without subscription support the listener gets that code and setupDone stays false, so even
     * in-app operations are refused. Subscription-update support is only logged.
     */
    public final void onBillingSetupFinished() {
        MidUtils.logDebug("Billing setup finished.");
        BillingResult hr = this.This.billingClient.isFeatureSupported("subscriptions");
        int responseCode = hr.getResponseCode();
        if (responseCode != 0) {
            if (this.listener != null) {
                this.listener.onSetupFinished(new IabResult(responseCode, hr.getDebugMessage()));
            }

            This.subscriptionsSupported = false;
        } else {
            This.subscriptionsSupported = true;
            MidUtils.logDebug("In-app billing version 3 supported");
            hr = this.This.billingClient.isFeatureSupported("subscriptionsUpdate");
            if (hr.getResponseCode() == 0) {
                MidUtils.logDebug("Subscription re-signup AVAILABLE.");
            } else {
                MidUtils.logDebug("Subscription re-signup not available.");
            }

            // Set before the listener runs, so the listener may start other operations straight
            // away.
            This.setupDone = true;
            if (this.listener != null) {
                this.listener.onSetupFinished(new IabResult(0, "Setup successful"));
            }
        }

    }

    public SetupFinishedListener(BillingHelper This, BillingHelper.SetupListener listener) {
        this.This = This;
        this.listener = listener;
    }
}
