/*
 * An intent initializer that stores the type under "transaction_type" and replaces all flags with
 * FLAG_ACTIVITY_NO_ANIMATION.
 */
package br.com.lanvato.fastForms

import android.content.Intent

internal class TransactionTypeIntentInit(private val transactionType: Int) :
    Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra("transaction_type", transactionType)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
    }
}
