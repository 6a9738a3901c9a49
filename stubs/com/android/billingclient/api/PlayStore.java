// Stand-in for the Play Billing library; a billing service that cannot be had here. It answers
// unpaid: see PlayStore.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The store behind the billing client. Its catalogue is empty and nothing is paid until a test's
 * own call says otherwise.
 */
public class PlayStore {
    private static final Map<String, String> catalogue = new LinkedHashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orders = 0;

    /** For tests only: puts a product with its formatted price into the catalogue. */
    public static synchronized void addProduct(String productId, String formattedPrice) {
        catalogue.put(productId, formattedPrice);
    }

    /** For tests only: the next billing flow for this product is paid. */
    public static synchronized void makePaid(String productId) {
        paid.add(productId);
    }

    static synchronized List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : products) {
            String price = catalogue.get(product.productId);
            if (price != null) {
                details.add(new ProductDetails(product.productId, price));
            }
        }
        return details;
    }

    /** The purchase that a billing flow for the product ends with, or null when it is not paid. */
    static synchronized Purchase buy(String productId) {
        if (!paid.remove(productId)) {
            return null;
        }
        orders++;
        Purchase purchase = new Purchase("GPA.0000-" + orders, productId, UUID.randomUUID().toString());
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }
}
