/*
 * Exposes one string, decoded from a lookup table when the object initialises.
 */
package auth

import lookup.hashed.StringTableTwo

object AppStrings {
    val value: String = StringTableTwo.decode(-4630826320523987828L)
}
