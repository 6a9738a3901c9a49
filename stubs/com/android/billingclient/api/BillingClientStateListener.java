// Stand-in for the Play Billing library; a billing service that cannot be had here. It answers
// unpaid: see PlayStore.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
