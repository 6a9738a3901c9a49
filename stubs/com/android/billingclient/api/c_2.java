// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package com.android.billingclient.api;

import java.util.List;

/** What a billing flow buys. */
public class c_2 {
    final List<b_2> productDetailsParams;

    private c_2(List<b_2> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> productDetailsParams;

        /** The products to buy. */
        public Builder b(List<b_2> productDetailsParams) {
            this.productDetailsParams = productDetailsParams;
            return this;
        }

        public c_2 a() {
            return new c_2(productDetailsParams);
        }
    }

    /** One product to buy. */
    public static class b_2 {
        final f_2 productDetails;

        private b_2(f_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private f_2 productDetails;

            /** The product's details. */
            public Builder b(f_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** Throws when no product details were given. */
            public b_2 a() {
                if (productDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                return new b_2(productDetails);
            }
        }
    }
}
