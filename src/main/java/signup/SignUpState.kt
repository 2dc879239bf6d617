/*
 * Sign-up state is either Initial or Flagged with a boolean. Flagged is a plain class, so two
 * instances holding the same value are not equal.
 */
package signup

sealed interface SignUpState {
    object Initial : SignUpState
    class Flagged(val value: Boolean) : SignUpState
}
