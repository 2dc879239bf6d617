/*
 * Screen state: the institution list, title and button string resources chosen by mode, and a
 * loading flag that starts as true.
 */
package app.institution.choose

import androidx.annotation.StringRes
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode

data class ChooseInstitutionViewState(
    val items: List<ChooseInstitutionItem> = emptyList(),
    @StringRes val textTitle: Int,
    @StringRes val textButtonPositive: Int,
    val isLoading: Boolean = true,
) {
    companion object {
        /**
         * ACCOUNT picks the account title and button strings; any other mode, such as CREDIT_CARD,
         * picks the card ones, with an empty list and loading set to true.
         */
        fun initialState(mode: IntegrationMode) =
            ChooseInstitutionViewState(
                textTitle = if (mode == IntegrationMode.ACCOUNT) {
                    R.string.choose_institution_text_title_account
                } else {
                    R.string.choose_institution_text_title_card
                },
                textButtonPositive = if (mode == IntegrationMode.ACCOUNT) {
                    R.string.choose_institution_text_button_account
                } else {
                    R.string.choose_institution_text_button_card
                },
                isLoading = true,
            )
    }
}
