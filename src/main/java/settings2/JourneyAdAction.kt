/*
 * Declares a no-argument action that callers run with function-call syntax through operator
 * invoke.
 */
package settings2

interface JourneyAdAction {
    operator fun invoke()
}
