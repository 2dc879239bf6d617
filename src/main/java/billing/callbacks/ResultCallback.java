/*
 * Callback receiving only the billing result of one operation.
 */
package billing.callbacks;

import com.android.billingclient.api.BillingResult;

public interface ResultCallback {
    void onResult(BillingResult billingResult);
}
