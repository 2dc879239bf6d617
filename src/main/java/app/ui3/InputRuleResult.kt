/*
 * Outcome of one input rule: validity, error-display flag and an Int error.
 */
package app.ui3

data class InputRuleResult(val isValid: Boolean, val isErrorEnabled: Boolean, val error: Int) {
    override fun toString(): String {
        return "InputRuleResult(isValid=$isValid, isErrorEnabled=$isErrorEnabled, error=$error)"
    }
}
