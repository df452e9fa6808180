/*
 * Mutable holder for purchase-flow inputs: account ids, SKU details, the SKU being replaced and a
 * response code that starts at zero; Builder mirrors three fields.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class BillingFlowParams {
  public String accountId;
  public ArrayList<SkuDetails> skuDetailsList;
  public String oldSku;
  public boolean isSubscriptionUpdate;
  public String sku;
  public int responseCode = 0;
  public String obfuscatedAccountId;

  public static final class Builder {
    public ArrayList<SkuDetails> skuDetailsList;
    public String oldSku;
    public String accountId;
  }
}
