/*
 * One-shot outcomes of the terms email form: sent, or a message resource.
 */
package app.navigation2

sealed class TermsEmailEvent {
    object Sent : TermsEmailEvent()
    class ShowMessage(
        val messageResId: Int
    ) : TermsEmailEvent()
}
