/*
 * Sealed, Serializable root whose subtypes in this package form a closed set.
 */
package app.dashboard.item

import java.io.Serializable

sealed class ViewTypeMarker : Serializable
