/*
 * Holds the text resource ids and the changing list, loading and button flags for the
 * authentication list screen. The factory picks the new-authentication button label by integration
 * mode.
 */
package app.integration.nav

import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import kotlin.collections.emptyList

data class IntegratorListAuthsViewState(
        val textTitle: Int = R.string.authentications_text_title_continue,
        val textDescription: Int = R.string.authentications_text_description_continue,
        val textNewAuthentication: Int = R.string.authentications_text_button_neutral_card,
        var data: List<IntegratorAuthentication> = emptyList(),
        var isLoading: Boolean = false,
        var isEnabledButton: Boolean = false
) {

    companion object ViewStateFactory {

        /**
         * CREDIT_CARD keeps the card label, which is also the default. Every other mode switches
         * to the account label.
         */
        fun create(integrationMode: IntegrationMode) = when (integrationMode) {
            IntegrationMode.CREDIT_CARD -> IntegratorListAuthsViewState().copy(
                    textNewAuthentication = R.string.authentications_text_button_neutral_card
            )
            else -> IntegratorListAuthsViewState().copy(
                    textNewAuthentication = R.string.authentications_text_button_neutral_account
            )
        }
    }
}
