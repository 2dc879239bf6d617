/*
 * Holds one card option: an id that defaults to zero, plus Int title and icon values.
 */
package br.com.lanvato.dto

data class CreditCardOption(
    var id: Int = 0,
    var title: Int,
    var icon: Int
)
