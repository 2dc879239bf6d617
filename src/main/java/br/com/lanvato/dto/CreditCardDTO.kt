/*
 * Holds one credit card's display state: limit, usage, invoice, due date and bank-integration
 * details. Getters derive the usage percentage, the available and remaining limit, and the
 * disconnected flag from the stored fields on every read. The companion factories build
 * placeholder cards for a bank integration, each setting exactly one of the two integration flags.
 */
package br.com.lanvato.dto

import app.data.CurrencyUtils
import app.model.IntegrationStatus
import banking.institution.BankingInstitution
import br.com.lanvato.entities.IntegrationBank
import integration2.IntegrationAuthenticationEntity
import java.math.BigDecimal
import java.math.MathContext
import java.util.Calendar

data class CreditCardDTO(
    var cardId: Int = 0,
    var name: String = "",
    var limit: BigDecimal = BigDecimal.ZERO,
    var flag: Int = 7,
    var amountInvoice: BigDecimal = BigDecimal.ZERO,
    var amountUsed: BigDecimal = BigDecimal.ZERO,
    var cardIdWeb: Int = 0,
    var isBestCard: Boolean = false,
    var dueDateFormatted: String = "",
    var dueDate: Calendar? = null,
    var isEnabled: Boolean = true,
    var isIntegrated: Boolean = false,
    var invoiceMonth: Int = 0,
    var invoiceYear: Int = 0,
    var invoiceStatusDTO: InvoiceStatusDTO = InvoiceStatusDTO(),
    var statusIntegration: Int = 0,
    var cardIntegrating: Boolean = false,
    var cardIntegratingContinue: Boolean = false,
    var institutionBank: IntegrationBank? = null,
    var institutionLogo: String? = null,
    var authenticationId: Int = 0,
    var issuerId: Long = 0L,
    var issuerLogo: String? = null,
) {

    // Share of the limit already used, clamped to the range 0..100
    val percentage: BigDecimal
        get() {
            // Example: used 25 with limit 200 gives 0.125 × 100 = 12.5.
            return when {
                amountUsed < BigDecimal.ZERO -> BigDecimal.ZERO
                // Checked before dividing, so usage over the limit, including any positive usage
                // on a zero limit, returns 100 without a division.
                amountUsed > limit -> 100.toBigDecimal()
                else -> try {
                    (amountUsed.divide(limit, MathContext.DECIMAL128)).multiply(BigDecimal(100))
                } catch (error: Exception) {
                    // Reached when the limit is zero and usage is zero: 0 divided by 0 throws
                    // ArithmeticException, so the result is zero.
                    BigDecimal.ZERO
                }
            }
        }

    /**
     * True only when the decoded status is one of these three states.
     */
    val isDisconnected: Boolean
        get() = listOf(
            IntegrationStatus.DISCONNECTED,
            IntegrationStatus.UNAUTHORIZED,
            IntegrationStatus.NOT_INTEGRATED
        ).contains(statusIntegrationEnum)

    /**
     * The difference is kept only when CurrencyUtils.isNonNegative accepts it; otherwise zero is
     * returned.
     */
    fun getLimitAvailable() =
        limit.subtract(amountUsed)
            .takeIf(CurrencyUtils::isNonNegative)
            ?: BigDecimal.ZERO

    /**
     * Not clamped, unlike getLimitAvailable: limit 100 with 130 used gives -30.
     */
    val remaining: BigDecimal
        get() = limit.subtract(amountUsed)

    val statusIntegrationEnum: IntegrationStatus
        get() = IntegrationStatus.fromCode(statusIntegration)

    companion object {
        fun cardIntegrating(
            name: String,
            bank: IntegrationBank? = null,
        ) = CreditCardDTO(
            name = name,
            cardIntegrating = true,
            cardIntegratingContinue = false,
            institutionBank = bank
        )

        // Name and bank come from the integration entity, while the logo comes from the banking
        // institution.
        fun cardContinueIntegration(
            integration: IntegrationAuthenticationEntity,
            bankingInstitution: BankingInstitution,
        ) = CreditCardDTO(
            name = integration.bank.title,
            cardIntegrating = false,
            cardIntegratingContinue = true,
            institutionBank = integration.bank,
            institutionLogo = bankingInstitution.logoUrl,
            authenticationId = integration.authenticationId
        )
    }

}
