// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package com.android.billingclient.api;

/** A billing result. */
public class d_2 {
    private final int responseCode;

    public d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code: 0 OK, 1 user canceled, 8 item not owned, -1 service disconnected. */
    public int b() {
        return responseCode;
    }
}
