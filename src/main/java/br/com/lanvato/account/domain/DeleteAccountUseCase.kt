/*
 * Deletes an account and the data stored against it, picking a path by whether the account is
 * linked to a bank integration. deleteAccount loads the account and either removes its local data
 * at once, or first unlinks it remotely (through the integration manager or NubankService) and
 * removes local data only after that succeeds. removeAccountData goes through each related DAO by
 * account id, removes the account, clears a preference flag and resets linked cards. Failures
 * reach the caller as the three nested exception types.
 */
package br.com.lanvato.account.domain

import android.content.SharedPreferences
import app.extensions.logEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.nubank.data.NubankService
import util.keys.ConnectionChecker
import app.data.dao.AccountDataSource
import app.data.dao.ReportDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import banking.institution.CustomEvent
import domain.repository.IntegrationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.Account
import app.repository.BudgetDao
import app.repository.BudgetItemDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.result.Result
import goals.usecase.SuspendLoader

class DeleteAccountUseCase(
    private val connection: ConnectionChecker,
    private val accountDAO: TransactionDataAccess,
    private val creditCardDAO: AccountDataSource,
    private val despesaDAO: MovementDao,
    private val despesaFixaDAO: BudgetDao,
    private val receitaDAO: ReportDao,
    private val receitaFixaDAO: BudgetItemDao,
    private val transferenciaDAO: ReportDataSource,
    private val associatedCategoriesAutomaticAccountDAO: TransactionDataSource,
    private val integrationManager: IntegrationManager,
    private val customEventService: SuspendLoader,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Thrown when the account is missing or unnamed, or when a remote unlink fails without a
     * specific error.
     */
    class UnknownErrorException : Exception()

    class NotConnectionException : Exception()

    /**
     * Carries a string resource id so the caller can show the matching message.
     */
    class GenericErrorException(val messageResId: Int) : Exception()

    @Throws(GenericErrorException::class, NotConnectionException::class, UnknownErrorException::class)
    suspend fun deleteAccount(idGroup: Int) {
        /**
         * The lookup runs on the IO dispatcher; a null result skips the block and reaches the
         * elvis throw at the end.
         */
        withContext(Dispatchers.IO) { accountDAO.getByIndex(idGroup) }?.let {
            if (it.nome.isNullOrEmpty()) {
                throw UnknownErrorException()
            }

            if (!it.isIntegrated) {
                removeAccountData(it)

            } else {
                // Only integrated accounts need the network check, since the local-only path
                // touches no remote service.
                if (connection.isOffline()) {
                    throw NotConnectionException()
                }

                // isIntegrated is already true in this branch, so this reduces to the bank check.
                val isNubank = it.isIntegrated && it.integrationBank == IntegrationBank.NUBANK
                val posicao = it.posicao

                // Integrations other than Nubank are removed through the integration manager
                if (!isNubank && posicao > 0) {
                    // Only a Success result leads to local removal; any other result leaves all
                    // data in place and raises GenericErrorException.
                    integrationManager.deleteAuthentication(posicao).let { res ->
                        if (res is Result.Success<*>) {
                            removeAccountData(it)
                            sendDeleteAnalyticsEvent()
                        } else {
                            throw GenericErrorException(R.string.request_error_105)
                        }
                    }
                } else {
                    // Also reached by non-Nubank accounts whose posicao is 0 or less, which are
                    // unlinked by their idWeb.
                    try {
                        if (isNubank) {
                            // For Nubank, every account returned for this posicao is unlinked, so
                            // one call deletes all of them.
                            accountDAO.getByMonth(posicao).forEach { account ->
                                NubankService.sendAccountIdAwait(account.idWeb)
                            }
                        } else {
                            NubankService.sendAccountIdAwait(it.idWeb)
                        }
                    } catch (exception: NubankService.IntegrationBadRequestException) {
                        // The bad-request catch must come before the general one, or its specific
                        // message would be lost.
                        throw GenericErrorException(exception.error.messageResId)
                    } catch (exception: Exception) {
                        throw UnknownErrorException()
                    }

                    // Local removal runs only after every remote call has returned; a failure
                    // partway through the loop throws before any local data is removed.
                    if (isNubank) {
                        accountDAO.getByMonth(posicao).forEach { account ->
                            removeAccountData(account)
                        }
                    } else {
                        removeAccountData(it)
                    }

                    sendDeleteAnalyticsEvent()
                }
            }

        } ?: throw UnknownErrorException()
    }

    private fun removeAccountData(it: Account) {
        // Expenses with idDespesaCartao > 0 and pago != 0 get idCapital 9999 and sincronizado 0
        // and go to remove; all others go to delete.
        despesaDAO.findByMonth(it.id).forEach { item ->
            if (item.idDespesaCartao > 0 && item.pago != 0) {
                item.idCapital = 9999
                item.sincronizado = 0
                despesaDAO.remove(item)
            } else {
                despesaDAO.delete(item)
            }
        }

        receitaDAO.findByMonthAsList(it.id).forEach { item ->
            receitaDAO.remove(item)
        }

        transferenciaDAO.getByMonth(it.id).forEach { item ->
            transferenciaDAO.remove(item)
        }

        despesaFixaDAO.findByMonth(it.id).forEach { item ->
            despesaFixaDAO.save(item)
        }
        receitaFixaDAO.findByMonth(it.id).forEach { item ->
            receitaFixaDAO.remove(item)
        }

        associatedCategoriesAutomaticAccountDAO.getByMonth(it.id).forEach { item ->
            associatedCategoriesAutomaticAccountDAO.removeItem(item)
        }

        // The account row is removed only after its dependent rows.
        accountDAO.remove(it)

        sharedPreferences.let { prefs ->
            try {
                // The account's flag is stored under its id prefixed with "1010"
                val id = "1010".plus(it.id).toInt()
                val editor = prefs.edit()
                editor.putBoolean(id.toString(), false)
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Cards under this account id are kept, not deleted: idCapital and sincronizado are reset
        // to 0 and each is updated.
        creditCardDAO.getByGroup(it.id)?.let { itx ->
            if (itx.isNotEmpty()) {
                itx.forEach { card ->
                    card.idCapital = 0
                    card.sincronizado = 0
                    creditCardDAO.update(card)
                }
            }
        }
    }

    /**
     * Records the event both through logEvent and through customEventService; only the
     * integrated-account paths call this.
     */
    private suspend fun sendDeleteAnalyticsEvent() {
        logEvent("DELETE_DISPLAY_ACCOUNT_INTEGRATED")
        customEventService.load(CustomEvent.DELETE_DISPLAY_ACCOUNT_INTEGRATED)
    }
}
