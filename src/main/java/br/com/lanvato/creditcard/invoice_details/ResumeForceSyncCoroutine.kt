package br.com.lanvato.creditcard.invoice_details

import app.ui3.gone

// Hides the force-sync controls when loading the card expenses fails.
internal suspend fun ListCardExpensesActivity.resumeForceSyncCoroutine() {
        // Any failure from loadCardExpenses is swallowed here; callers never see it.
        runCatching {
            loadCardExpenses()
        }.onFailure {
            bindingHeader.forceSyncButton.gone()
            bindingHeader.premiumImage.gone()
            bindingHeader.forceSyncQuantityText.gone()
        }
    }
