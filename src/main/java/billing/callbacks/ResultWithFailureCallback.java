/*
 * Billing-result callback plus a separate failure method that takes no arguments.
 */
package billing.callbacks;

import com.android.billingclient.api.BillingResult;

public interface ResultWithFailureCallback {
    void onResult(BillingResult billingResult);

    void onFailure();
}
