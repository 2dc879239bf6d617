/*
 * Stateless singleton marker, one more subtype of the sealed ViewTypeMarker hierarchy.
 */
package app.dashboard.item

internal object SuccessState: ViewTypeMarker()
