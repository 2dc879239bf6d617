/*
 * Holds one account's display and integration data for a list item, built either field by field or
 * from an Account model. The secondary constructor maps model fields onto item fields and fills a
 * missing type or projected balance with defaults. The derived flags read only integrationSource,
 * type and integrationSourceStatus. The balance and institution fields are var, so callers can
 * update them after construction.
 */
package account

import android.graphics.Color
import app.model.Account
import app.model.AccountType
import app.model.Institution
import app.model.IntegrationStatus
import br.com.lanvato.entities.IntegrationBank
import java.math.BigDecimal

data class AccountItem(
    val id: Int,
    val name: String,
    val type: AccountType = AccountType.UNDEFINED,
    val color: Int = 0,
    var balance: BigDecimal = BigDecimal.ZERO,
    var projectedBalance: BigDecimal = BigDecimal.ZERO,
    var integrationBank: IntegrationBank? = null,
    val integrationBankColorInt: Int = 0,
    val integrationSourceStatus: IntegrationStatus = IntegrationStatus.UNKNOWN,
    val integrationSource: Institution = Institution.UNKNOWN,
    val bankingInstitutionId: String? = null,
    var bankingInstitutionLogo: String? = null,
    var bankingInstitutionName: String? = null,
    val status: Int = 0,
    val integrationAuthId: Int = 0
) {
    /**
     * Copies the Account model, while status keeps its default of 0. Color.parseColor throws
     * IllegalArgumentException when integrationColor is not a color string it recognizes, so a bad
     * value stops construction.
     */
    constructor(account: Account) : this(
        id = account.id,
        name = account.nome,
        type = account.categoryType ?: AccountType.UNDEFINED,
        color = account.cor,
        balance = account.saldoInicial,
        projectedBalance = account.saldo ?: BigDecimal.ZERO,
        integrationBank = account.integrationBank,
        integrationBankColorInt = Color.parseColor(account.integrationColor),
        integrationSourceStatus = account.status,
        integrationSource = account.integrationProvider,
        bankingInstitutionId = account.observacao,
        bankingInstitutionName = account.identificadorBanco,
        bankingInstitutionLogo = account.urlLogo,
        integrationAuthId = account.posicao
    )
    /**
     * Returns false only for a NUBANK source on a PAYMENTS_ACCOUNT_RESERVED type; the same type
     * with any other known source still syncs. In every other case it follows hasIntegration.
     */
    val isSyncable: Boolean get() {
        val isReserved = type == AccountType.PAYMENTS_ACCOUNT_RESERVED
        if (integrationSource == Institution.NUBANK && isReserved) {
            return false
        }
        return this.hasIntegration
    }

    /**
     * An UNKNOWN status does not count as an issue.
     */
    val hasIntegrationIssue: Boolean get() {
        return listOf(
            IntegrationStatus.NOT_INTEGRATED,
            IntegrationStatus.UNAUTHORIZED,
            IntegrationStatus.DISCONNECTED
        ).contains(this.integrationSourceStatus)
    }

    val hasIntegration: Boolean get() = integrationSource != Institution.UNKNOWN
    val isNotIntegrated: Boolean get() = !hasIntegration

    companion object

}
