// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package j0;

/** What a purchases query asks for. */
public class i_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /** The product type ("inapp"). */
        public Builder b(String productType) {
            return this;
        }

        public i_2 a() {
            return new i_2();
        }
    }
}
