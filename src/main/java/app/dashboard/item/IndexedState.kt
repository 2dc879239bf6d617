/*
 * Marker holding a private index (default zero), equal to another instance only by identity.
 */
package app.dashboard.item

internal class IndexedState(private val index: Int = 0) : ViewTypeMarker()
