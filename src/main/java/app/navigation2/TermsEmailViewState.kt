/*
 * Mutable snapshot of the form: field values, error flags with their message resources, whether
 * the values were loaded, and loading.
 */
package app.navigation2

import br.com.galdator.controller.R

data class TermsEmailViewState(
    var name: String? = null,
    var email: String? = null,
    var isNameErrorEnabled: Boolean = false,
    var isEmailErrorEnabled: Boolean = false,
    val nameErrorMessage: Int = R.string.campo_obrigatorio,
    var emailErrorMessage: Int = R.string.campo_obrigatorio,
    var isFromBack: Boolean = false,
    var isLoading: Boolean = false
)
