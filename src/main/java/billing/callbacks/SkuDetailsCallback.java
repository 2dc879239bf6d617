/*
 * Callback receiving a billing result together with a list of SkuDetails entries.
 */
package billing.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsCallback {
    void onSkuDetailsResponse(BillingResult billingResult,
                              List<SkuDetails> skuDetailsList);
}
