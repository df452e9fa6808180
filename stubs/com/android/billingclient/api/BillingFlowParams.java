// Stand-in for the billing client library's BillingFlowParams: the product to buy and, for a plan
// change, the token of the purchase it replaces.
package com.android.billingclient.api;

public final class BillingFlowParams {
    SkuDetails skuDetails;
    String oldPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Only the old purchase token is kept in this stub; a paid launchBillingFlow then removes
         * that purchase from the owned list.
         */
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams update) {
            params.oldPurchaseToken = update.oldPurchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class SubscriptionUpdateParams {
        String oldPurchaseToken;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();

            public Builder setOldSkuPurchaseToken(String token) {
                params.oldPurchaseToken = token;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return params;
            }
        }
    }
}
