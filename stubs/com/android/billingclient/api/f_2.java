// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package com.android.billingclient.api;

/** A product's details. */
public class f_2 {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    f_2(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    /** The one-time purchase offer. */
    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + offer.formattedPrice + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        /** The formatted price. */
        public String a() {
            return formattedPrice;
        }
    }
}
