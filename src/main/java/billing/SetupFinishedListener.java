package billing;

import app.billing.BillingSetupListener;

import cn.allenex.flowtime.utils.MidUtils;

public final class SetupFinishedListener implements BillingSetupListener {
    public final BillingHelper.SetupListener listener;
    public final BillingHelper This;

    @Override
    public final void onBillingSetupFinished() {
        MidUtils.logDebug("Billing setup finished.");
        com.android.billingclient.api.c_2 hr = this.This.billingClient.a("subscriptions");
        int responseCode = hr.a;
        if (responseCode != 0) {
            if (this.listener != null) {
                this.listener.onSetupFinished(new IabResult(responseCode, hr.b));
            }

            This.subscriptionsSupported = false;
        } else {
            This.subscriptionsSupported = true;
            MidUtils.logDebug("In-app billing version 3 supported");
            hr = this.This.billingClient.a("subscriptionsUpdate");
            if (hr.a == 0) {
                MidUtils.logDebug("Subscription re-signup AVAILABLE.");
            } else {
                MidUtils.logDebug("Subscription re-signup not available.");
            }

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
