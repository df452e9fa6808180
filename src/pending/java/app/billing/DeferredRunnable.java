/*
 * Bundles several unrelated deferred actions into one Runnable chosen by kind: delivering a fixed
 * billing result, cancelling a notification once, promoting pending event bundles, reconnecting a
 * session tracker, logging the app-background event, and signalling a disconnect. The target is
 * stored untyped and run() casts it to the type its kind expects, so a mismatched pair fails with
 * ClassCastException only when run() executes.
 */
package app.billing;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.iid.h0_2;

import availability.ApiAvailability;
import availability.NotificationState;
import app.data.AppMeasurement2;
import app.data.Constants;
import app.data.EventBundles;
import app.data.MeasurementService;
import app.data.SessionEvent;
import app.data.SessionTimer;
import app.data.SessionTracker;
import app.manager.NotificationContext;
import refs.ServiceRef;

public final class DeferredRunnable implements Runnable {
    // Selects which of the bundled actions run() performs.
    public final int kind;
    /**
     * Its type must match kind: BillingResultListener for 0, NotificationContext for 1,
     * EventBundles for 2, MeasurementService for 3, SessionEvent for 4, and h0_2 for any other
     * value.
     */
    public final Object target;

    public DeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public DeferredRunnable(BillingResultListener billingResultListener) {
        this.kind = 0;
        target = billingResultListener;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean z = true;
        switch (kind) {
            case 0:
                ((BillingResultListener) target).onResult(com.android.billingclient.api.h_2.l);
                return;
            case 1:
                NotificationContext notificationContext = (NotificationContext) target;
                ApiAvailability apiAvailability = notificationContext.availability;
                Context context = notificationContext.context;
                // Throws NullPointerException here if availability is null, before the flag is
                // touched.
                apiAvailability.getClass();
                // The flag is static state that is read and set atomically, so across all
                // instances only the first run reaches cancel; a SecurityException from the system
                // service is swallowed and still leaves the flag set.
                if (!NotificationState.canceled.getAndSet(true)) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(10436);
                        }
                    } catch (SecurityException e) {
                    }
                }
                return;
            case 2:
                ((EventBundles) target).current = ((EventBundles) target).pending;
                return;
            case 3:
                SessionTracker sessionTracker = ((MeasurementService) target).tracker;
                sessionTracker.service = null;
                sessionTracker.connect();
                return;
            case 4:
                SessionEvent sessionEvent = (SessionEvent) target;
                ServiceRef serviceRef = sessionEvent.ref;
                long j = sessionEvent.wallTime;
                long j2 = sessionEvent.elapsedTime;
                AppMeasurement2 helper = (AppMeasurement2) serviceRef.target;
                helper.checkOnWorkerThread();
                helper.logs().verbose.log("Application going to the background");
                if (helper.config().isEnabled((String) null, Constants.BACKGROUND_FLAG)) {
                    helper.prefs().backgrounded.set(true);
                }
                Bundle bundle = new Bundle();
                if (!helper.config().skipsEngagement()) {
                    helper.timer.task.cancel();
                    if (helper.config().isEnabled((String) null, Constants.ENGAGEMENT_FLAG)) {
                        SessionTimer sessionTimer = helper.timer;
                        // Engagement time is the elapsed-clock delta since the timer's last mark,
                        // and the mark then moves forward; for example, lastTime 1000 and
                        // elapsedTime 4500 put _et 3500 and leave lastTime at 4500.
                        long j3 = j2 - sessionTimer.lastTime;
                        sessionTimer.lastTime = j2;
                        bundle.putLong("_et", j3);
                        EventBundles.addScreenInfo(helper.screens().currentScreen(true), bundle, true);
                    } else {
                        // With the engagement flag off, no _et or screen info is added, and
                        // recordEngagement receives false as its second argument.
                        z = false;
                    }
                    helper.recordEngagement(false, z, j2);
                }
                // The _ab event is logged whether or not engagement was recorded, and it is
                // stamped with the wall-clock time rather than the elapsed time.
                helper.events().logEvent("auto", "_ab", j, bundle);
                return;
            // Kind 5 and every other value outside 0 to 4 land here.
            default:
                ((h0_2) target).a(2, "Service disconnected");
                return;
        }
    }
}
