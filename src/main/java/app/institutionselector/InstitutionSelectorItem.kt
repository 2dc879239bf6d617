/*
 * Holds one row of the institution selector, either a bank with logo, countries and integration
 * details or a section header. Its defaults describe the "others" entry.
 */
package app.institutionselector

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode

data class InstitutionSelectorItem(
    val id: String = "OTHERS",
    val text: String = "",
    val logoUrl: String = "",
    val countries: List<String> = emptyList(),
    val integrationMode: IntegrationMode = IntegrationMode.NONE,
    val integrationBank: IntegrationBank? = null,
    val isBeta: Boolean = false,
    val isHeader: Boolean = false
) {
    companion object
}
