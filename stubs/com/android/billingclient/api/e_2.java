// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package com.android.billingclient.api;

/** Which pending purchases the client accepts. */
public class e_2 {
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        /** Accepts pending one-time products. */
        public Builder b() {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
