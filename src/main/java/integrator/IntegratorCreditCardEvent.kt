/*
 * The view model sends these one-time results to the credit card integration screen. It can move
 * to the next card or to the finish step, show the chosen account, report an account that is not
 * linked, or show an error as a string resource.
 */
package integrator

import androidx.annotation.StringRes
import app.model.Account
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem

sealed class IntegratorCreditCardEvent {
    class NavigateToFinish(
        private val position: Int,
        val integrationBank: IntegrationBank,
        val integratorObjects: List<IntegratorObjectItem>
    ) : IntegratorCreditCardEvent()

    /**
     * integratorObject is the item that follows the current one in integratorObjects.
     */
    class NavigateToNextCreditCard(
        val position: Int,
        val integrationBank: IntegrationBank,
        val integratorObject: IntegratorObjectItem,
        val integratorObjects: List<IntegratorObjectItem>
    ) : IntegratorCreditCardEvent()

    class ShowSelectedAccount(val account: Account?) : IntegratorCreditCardEvent()

    object AccountNotLinked : IntegratorCreditCardEvent()

    class ShowErrorMessage(@StringRes val messageRes: Int) : IntegratorCreditCardEvent()
}
