// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package j0;

import com.android.billingclient.api.d_2;

/** Hears the billing connection's state. */
public interface a_2 {
    /** The setup finished with this result. */
    void a(d_2 billingResult);

    void onBillingServiceDisconnected();
}
