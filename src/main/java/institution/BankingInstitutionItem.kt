/*
 * Holds one institution's identifiers, names and logo address, plus flags that mark "others" and
 * header rows.
 */
package institution

import java.io.Serializable

data class BankingInstitutionItem(
        var id: Long? = null,
        var idWeb: String? = null,
        var name: String? = null,
        var legalName: String? = null,
        var logoUrl: String? = null,
        var isOthers: Boolean = false,
        var isHeader: Boolean = false
) : Serializable
