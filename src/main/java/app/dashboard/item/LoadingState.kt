/*
 * Stateless singleton marker, another member of the sealed ViewTypeMarker family.
 */
package app.dashboard.item

internal object LoadingState: ViewTypeMarker()
