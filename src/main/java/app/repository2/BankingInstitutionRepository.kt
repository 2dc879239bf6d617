/*
 * Declares the suspending data operations for banking institutions: saving an IntegrationBank and
 * getting back a BankingInstitution or null, looking one up by code or bank name, and listing them
 * all, by enabled flag, active or by locale.
 */
package app.repository2

import banking.institution.BankingInstitution
import br.com.lanvato.entities.IntegrationBank
import java.util.Locale

public interface BankingInstitutionRepository {
  public suspend fun saveIntegration(integration: IntegrationBank): BankingInstitution?

  public suspend fun listByEnabled(enabled: Boolean): List<BankingInstitution>

  public suspend fun findByCode(code: String): BankingInstitution?

  public suspend fun findByBankName(bankName: String): BankingInstitution?

  public suspend fun listAll(): List<BankingInstitution>

  /**
   * Unlike listAll and listByEnabled, this and listByLocale may return null instead of a list, so
   * callers must handle both null and empty.
   */
  public suspend fun listActive(): List<BankingInstitution>?

  public suspend fun listByLocale(activeZone: Boolean, locale: Locale): List<BankingInstitution>?
}
