package app.dashboard.item

/**
 * Sealed, so a when over markers can be exhaustive without else.
 */
sealed class ViewTypeMarker
