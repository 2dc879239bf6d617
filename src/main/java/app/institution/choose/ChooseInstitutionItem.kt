/*
 * One selectable institution row, holding its display data plus the bank and mode that are passed
 * on when it is picked.
 */
package app.institution.choose

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode

data class ChooseInstitutionItem(
    val name: String,
    val logoUrl: String,
    val bank: IntegrationBank,
    val mode: IntegrationMode,
    val isBeta: Boolean = false,
    val isNew: Boolean = false,
    val keyWord: String,
    val institutionId: String,
    val issuerId: Long = 0
) {
    /**
     * A nonzero issuerId appends the bank title, so name "Gold" and title "Bank" give "Gold -
     * (Bank)"; zero shows the name alone.
     */
    val displayName: String
        get() = if (issuerId != 0L) "$name - (${bank.title})" else name
}
