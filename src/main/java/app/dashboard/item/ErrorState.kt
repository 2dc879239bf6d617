/*
 * Stateless singleton marker, another subtype of the sealed ViewTypeMarker hierarchy.
 */
package app.dashboard.item

internal object ErrorState: ViewTypeMarker()
