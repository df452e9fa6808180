// Stand-in for the billing client library's SkuDetails: one product of the store's data file
// (products.json beside this file).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;

    /**
     * Package-private and takes four fields; the library's public constructor parses the product's
     * JSON text.
     */
    SkuDetails(String sku, String type, String price, String title) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + type + ", " + price + ")";
    }
}
