/*
 * Outcomes of accepting terms; ErrorState carries an Int message code.
 */
package termsofuse

sealed interface TermsState {
    class ErrorState(val code: Int) : TermsState
    object AcceptedState : TermsState
}
