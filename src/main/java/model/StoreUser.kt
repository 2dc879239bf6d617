/*
 * Holds a mutable, nullable points count that defaults to zero.
 */
package model

data class StoreUser(
    var points: Int? = 0,
)
