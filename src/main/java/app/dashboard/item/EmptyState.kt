/*
 * Stateless singleton marker, one subtype of the sealed ViewTypeMarker hierarchy.
 */
package app.dashboard.item

internal object EmptyState: ViewTypeMarker()
