/*
 * Gives each association failure its own fixed integer code.
 */
package br.com.lanvato.dto

enum class AssociateErrorResponse(val code: Int) {
    ALREADY_ASSOCIATED(1),
    NO_CAMPAIGN(2),
    NO_AFFILIATE(3)
}
