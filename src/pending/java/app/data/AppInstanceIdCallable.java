/*
 * Produces the app instance id for one AppMetadata request when called. When the consent feature
 * and the consent-check flag are both on, a denial of analytics storage by either the stored
 * consent state for the app id or the request's app settings makes it log and return null;
 * otherwise it returns the completed result of fetchAppInstanceId.
 */
package app.data;

import flags.ConsentFeature;

import java.util.concurrent.Callable;

public final class AppInstanceIdCallable implements Callable {
    public final EventManager owner;
    public final AppMetadata request;

    public AppInstanceIdCallable(EventManager eventManager, AppMetadata appMetadata) {
        this.owner = eventManager;
        this.request = appMetadata;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        if (ConsentFeature.isActive() && this.owner.config.flags.isEnabled(null, Constants.CONSENT_CHECK_FLAG)
                && (!this.owner.getConsentState(this.request.appId).allowsAnalyticsStorage()
                        || !ConsentHelper.check(this.request.appSettings).allowsAnalyticsStorage())) {
            this.owner.getLogger().info.log("Analytics storage consent denied. Returning null app instance id");
            return null;
        }
        return this.owner.fetchAppInstanceId(this.request).complete();
    }
}
