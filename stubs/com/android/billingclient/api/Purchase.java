// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;

    Purchase(String orderId, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /** The order id. */
    public String a() {
        return orderId;
    }

    /** The purchase as JSON text. */
    public String b() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", productId)
                    .put("purchaseToken", purchaseToken).put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The product ids. */
    public List<String> c() {
        return Collections.singletonList(productId);
    }

    /** The purchase token. */
    public String d() {
        return purchaseToken;
    }
}
