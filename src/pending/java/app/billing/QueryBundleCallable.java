/*
 * Performs a blocking bundle request for one query: call() takes the API handle and package name
 * from the client, adds a "vr" flag set to true to a fresh Bundle, and returns whatever
 * requestBundle returns, letting its exceptions propagate to the caller.
 */
package app.billing;

import android.os.Bundle;

import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

import playbilling.BillingApi;

public final class QueryBundleCallable implements Callable {
    public final b_2 client;
    public final String query;

    public QueryBundleCallable(b_2 client, String query) {
        this.client = client;
        this.query = query;
    }

    @Override
    public final Object call() throws Exception {
        b_2 client = this.client;
        BillingApi api = client.f;
        String packageName = client.e.getPackageName();
        Bundle b2 = new Bundle();
        b2.putBoolean("vr", true);
        return api.requestBundle(packageName, query, b2);
    }
}
