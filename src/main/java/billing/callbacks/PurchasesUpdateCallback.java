/*
 * Callback invoked with a billing result and the purchases reported as updated.
 */
package billing.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdateCallback {
    void onPurchasesUpdated(BillingResult billingResult,
                            List<Purchase> purchases);
}
