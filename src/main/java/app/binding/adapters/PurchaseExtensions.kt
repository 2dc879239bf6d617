/*
 * Give purchases and history records their first SKU, or empty when none.
 */
package app.binding.adapters

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord

fun Purchase.getFirstSku() = skus.firstOrNull().orEmpty()

fun PurchaseHistoryRecord.getFirstSku() = skus.firstOrNull().orEmpty()
