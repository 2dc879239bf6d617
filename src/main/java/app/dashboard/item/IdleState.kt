/*
 * Stateless singleton marker within the sealed ViewTypeMarker hierarchy, visible module-wide only.
 */
package app.dashboard.item

internal object IdleState: ViewTypeMarker()
