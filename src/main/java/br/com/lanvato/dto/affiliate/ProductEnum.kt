/*
 * Pairs each known product with a numeric id and a text code.
 */
package br.com.lanvato.dto.affiliate

enum class ProductEnum(val id: Int, val code: String) {
    DESCASS(5, "DESCASS"),
    DIASPREM(6, "DIASPREM")
}
