/*
 * Broadcast receiver that parses a billing result and a purchase list from each incoming intent
 * and passes both to the listener given at construction.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingManager.PurchasesUpdateAdapter;
import billingapi.BillingLogger;

public final class PurchaseReceiver extends BroadcastReceiver {
  public boolean registered;
  public final PurchasesUpdateListener listener;
  public final BroadcastManager owner;

  public PurchaseReceiver(BroadcastManager manager, PurchasesUpdateListener s) {
    this.owner = manager;
    listener = s;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    BillingResult billingResult =
        BillingLogger.getBillingResult(intent, "BillingBroadcastManager");
    List<Purchase> purchases = BillingLogger.getPurchases(intent.getExtras());
    // The listener is cast to PurchasesUpdateAdapter, so any other PurchasesUpdateListener
    // implementation fails here with ClassCastException.
    PurchasesUpdateAdapter adapter = (PurchasesUpdateAdapter) listener;
    adapter.onPurchasesUpdated(billingResult, purchases);
  }
}
