package limits

import android.content.Context
import app.integration.IntegrationConfig
import br.com.lanvato.entities.IntegrationBank

/** The free plan's limits as IntegrationConfig reads them, for a screen that is about to create or integrate. */
fun Context.canCreateAccount(): Boolean = IntegrationConfig.canCreateAccounts(this)

fun Context.canIntegrateBank(bank: IntegrationBank): Boolean = IntegrationConfig.canIntegrateBankAccount(this, bank)
