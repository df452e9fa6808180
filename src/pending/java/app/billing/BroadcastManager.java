/*
 * Pairs a context with a PurchaseReceiver built at construction, which forwards purchase
 * broadcasts to the given listener.
 */
package app.billing;

import android.content.Context;

public final class BroadcastManager {
  public final PurchaseReceiver receiver;
  public final Context context;

  public BroadcastManager(Context context, PurchasesUpdateListener listener) {
    this.context = context;
    receiver = new PurchaseReceiver(this, listener);
  }
}
