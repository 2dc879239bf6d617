package br.com.lanvato.views.activities

import banking.institution.Currency
import extensions.loadCurrencyFromAssets
import kotlinx.coroutines.CoroutineScope

// Loads the currency from the app assets while editing a card expense.
internal class LoadCurrencyForEdit(
    private val activity: FormExpenseCardActivity
) : suspend (CoroutineScope) -> Currency {

    /**
     * Same lookup as the create path; both read the currency from activity.assets.
     */
    override suspend fun invoke(scope: CoroutineScope): Currency {
        return loadCurrencyFromAssets(activity.assets)
    }
}
