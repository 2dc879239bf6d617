package br.com.lanvato.views.activities

import banking.institution.Currency
import extensions.loadCurrencyFromAssets
import kotlinx.coroutines.CoroutineScope

// Loads the currency from the app assets while creating a card expense.
internal class LoadCurrencyFromAssets(
    private val activity: FormExpenseCardActivity
) : suspend (CoroutineScope) -> Currency {

    /**
     * This class keeps no cached result; every call goes back to loadCurrencyFromAssets.
     */
    override suspend fun invoke(scope: CoroutineScope): Currency {
        return loadCurrencyFromAssets(activity.assets)
    }
}
