// Stand-in for the Play Billing library; a billing service that cannot be had here. It answers
// unpaid: see PlayStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

/** The billing client. Until its connection is set up, every request answers SERVICE_DISCONNECTED. */
public class BillingClient {
    /** The response codes that a BillingResult carries. */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored in this stub.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingResult result(int okCode) {
        return new BillingResult(connected ? okCode : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * Connects at once and reports OK before returning. The library instead binds to the Play
     * Store service and answers later.
     */
    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = connected && PlayStore.consume(params.purchaseToken);
        listener.onConsumeResponse(result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    /** Its outcome goes to the purchases updated listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.OK);
        }
        // The listener gets the outcome before this call returns, and no purchase screen is shown.
        // The library shows one and answers afterwards.
        Purchase purchase = PlayStore.buy(params.productDetailsParamsList.get(0).productDetails.getProductId());
        if (purchase == null) {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return result(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), connected ? PlayStore.productDetails(params.productList) : Collections.emptyList());
    }

    /** Lists the purchases owned and not consumed. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), connected ? PlayStore.ownedPurchases() : Collections.emptyList());
    }
}
