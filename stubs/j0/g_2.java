// Stand-in for the Play Billing library, under the names the project calls it by; a billing
// service that cannot be had here. It answers unpaid: see PlayStore.
package j0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

/** Hears a purchases query's result. */
public interface g_2 {
    void a(d_2 billingResult, List<Purchase> purchases);
}
