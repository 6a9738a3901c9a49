// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

import j0.h_2;

/** The billing client. Until its connection is set up, every request answers -1. */
public class a_2 {
    private static final int SERVICE_DISCONNECTED = -1;

    private final h_2 purchasesUpdatedListener;
    private boolean connected = false;

    private a_2(h_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder c(Context context) {
        return new Builder();
    }

    public static class Builder {
        private h_2 listener;

        /** The listener for purchases updated by billing flows. */
        public Builder c(h_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b(e_2 params) {
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }

    private d_2 result(int okCode) {
        return new d_2(connected ? okCode : SERVICE_DISCONNECTED);
    }

    /** Starts the connection. */
    public void f(j0.a_2 listener) {
        connected = true;
        listener.a(new d_2(PlayStore.OK));
    }

    /** Consumes a purchase. */
    public void a(j0.b_2 params, j0.c_2 listener) {
        boolean consumed = connected && PlayStore.consume(params.purchaseToken);
        listener.a(result(consumed ? PlayStore.OK : PlayStore.ITEM_NOT_OWNED), params.purchaseToken);
    }

    /** Launches a billing flow; its outcome goes to the purchases updated listener. */
    public d_2 b(Activity activity, c_2 params) {
        if (!connected) {
            return result(PlayStore.OK);
        }
        Purchase purchase = PlayStore.buy(params.productDetailsParams.get(0).productDetails.b());
        if (purchase == null) {
            purchasesUpdatedListener.a(new d_2(PlayStore.USER_CANCELED), null);
        } else {
            purchasesUpdatedListener.a(new d_2(PlayStore.OK), Collections.singletonList(purchase));
        }
        return result(PlayStore.OK);
    }

    /** Queries product details. */
    public void d(g_2 params, j0.e_2 listener) {
        listener.a(result(PlayStore.OK), connected ? PlayStore.productDetails(params.products) : Collections.emptyList());
    }

    /** Queries the purchases owned and not consumed. */
    public void e(j0.i_2 params, j0.g_2 listener) {
        listener.a(result(PlayStore.OK), connected ? PlayStore.ownedPurchases() : Collections.emptyList());
    }
}
