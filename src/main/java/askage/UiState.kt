/*
 * Lists the outcomes the view model emits: an age class or a message resource.
 */
package askage

import androidx.annotation.StringRes

sealed class UiState {
    object Adult : UiState()
    object Underage : UiState()
    class ShowMessage(@StringRes val messageResId: Int) : UiState()
}
