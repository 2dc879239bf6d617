/*
 * Holds an account's data and decides whether it counts as active in a given month and year from
 * its integration source and optional closingDate.
 */
package invoice.model

import app.model.AccountType
import app.model.Institution
import app.model.IntegrationStatus
import br.com.lanvato.entities.IntegrationBank
import app.calendar2.monthOf
import app.calendar2.yearOf
import java.math.BigDecimal
import java.util.Calendar

class Account (
        val name: String,
        val initialAmount: BigDecimal,
        val id: Int,
        val initials: String,
        val accountType: AccountType,
        val isHidden: Boolean,
        val isFavorite: Boolean,
        val isArchived: Boolean,
        val isDefault: Boolean,
        val idSourceIntegration: Institution,
        val bankId: Int,
        val bank: IntegrationBank?,
        val statusIntegration: IntegrationStatus,
        val closingDate: Calendar?
    )
{
    fun isActiveInPeriod(month : Int, year : Int) : Boolean {
        // An account whose source is Institution.UNKNOWN is never active, with or without a
        // closingDate.
        val isAReallyAccount = idSourceIntegration != Institution.UNKNOWN
        if (closingDate == null) return isAReallyAccount

        val closingMonth = monthOf(closingDate)
        // Active from closingDate's month onward: with closingDate in month 3 of 2023, (2, 2023)
        // is false, while (3, 2023) and (1, 2024) are true. The month argument must use monthOf's
        // numbering.
        return when {
            year < yearOf(closingDate) -> false
            !isAReallyAccount -> false
            // Within the closing date's year, any earlier month is inactive.
            year == yearOf(closingDate) && month < closingMonth -> false
            else -> true
        }
    }
}
