// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package j0;

import com.android.billingclient.api.d_2;

/** Hears a consume's result for a purchase token. */
public interface c_2 {
    void a(d_2 billingResult, String purchaseToken);
}
