/*
 * Maps the two activation states to fixed integer codes, 1 and 2.
 */
package app.billing

enum class ActivationStatus(val status: Int) {
    ACTIVE(1),
    DEACTIVATED(2)
}
