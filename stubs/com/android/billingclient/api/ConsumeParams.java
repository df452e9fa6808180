// Stand-in for the billing client library's ConsumeParams: the purchase token to consume.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library's builder, which rejects a missing purchase token, build here accepts
         * a null token and returns the same object each time.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
