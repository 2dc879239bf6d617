/*
 * Stateless singleton marker in the sealed ViewTypeMarker family, internal to this module.
 */
package app.dashboard.item

internal object NoneState : ViewTypeMarker()
