/*
 * Supplies a product ID through an invoke operator that takes no arguments.
 */
package settings2

interface ProductIdProvider {
    operator fun invoke(): String
}
