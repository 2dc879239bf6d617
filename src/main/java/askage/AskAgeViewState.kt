/*
 * Holds the mutable state of the birth date prompt: raw input, accepted date, validation and error
 * flags, and loading.
 */
package askage

import androidx.annotation.StringRes
import br.com.galdator.controller.R
import java.util.Calendar

data class AskAgeViewState(
  var inputText: String = "",
  var birthdate: Calendar? = null,
  var isBirthdateValid: Boolean = false,
  var isErrorEnabled: Boolean = false,
  @StringRes var errorMessage: Int = R.string.enter_your_birth_date,
  var isLoading: Boolean = false,
)
