/*
 * Callback receiving a billing result together with a list of purchases.
 */
package billing.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesCallback {
    void onPurchasesResponse(BillingResult result,
                             List<Purchase> purchases);
}
