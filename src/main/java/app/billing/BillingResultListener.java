/*
 * Callback handed one billing result when an operation finishes.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface BillingResultListener {
  void onResult(BillingResult billingResult);
}
