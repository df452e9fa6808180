/*
 * Two public, mutable maps keyed by product id are filled by whoever runs the query. The lookups
 * read those maps directly and return null for an unknown id. hasPurchase tests only the purchase
 * map's keys.
 */
package store;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.Map;

/** What a billing query found: the products' details and the user's purchases, by product id. */
public final class Inventory {
    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}
