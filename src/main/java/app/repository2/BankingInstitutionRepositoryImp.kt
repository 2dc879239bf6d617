/*
 * Serves banking institutions from a local DAO cache and fills that cache from the remote API.
 * Each method runs its work on Dispatchers.IO. A refresh replaces the whole table with deleteAll
 * followed by insertAll, so the cache holds only the last fetched list. listByEnabled and
 * listActive return only active entries, and listByLocale narrows listByEnabled further by
 * country.
 */
package app.repository2

import app.database.BankingInstitutionDao
import app.remote2.BankingInstitutionApi
import br.com.lanvato.entities.IntegrationBank
import banking.institution.BankingInstitution
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BankingInstitutionRepositoryImp(
    private val localDataSource: BankingInstitutionDao,
    private val remoteDataSource: BankingInstitutionApi,
) : BankingInstitutionRepository {

    /**
     * Nothing is written; the bank's title is resolved through findByCode, giving the cached
     * institution whose name matches the title ignoring case, or null.
     */
    override suspend fun saveIntegration(bank: IntegrationBank): BankingInstitution? {
        return this.findByCode(bank.title)
    }

    override suspend fun listByEnabled(refresh: Boolean): List<BankingInstitution> =
        withContext(Dispatchers.IO) {
            var banks = localDataSource.getAll()

            // A non-empty cache is used as it is unless refresh is true, while an empty cache
            // always triggers a fetch.
            if (banks.isEmpty() || refresh) {
                val remoteBanks = try {
                    remoteDataSource.getBankingInstitutions()
                } catch (e: Exception) {
                    null
                }

                // A failed fetch leaves the cached table and the result as they were.
                if (remoteBanks != null) {
                    localDataSource.deleteAll()
                    localDataSource.insertAll(remoteBanks)
                    // The table is read back instead of returning remoteBanks, so the result
                    // reflects what the DAO stored.
                    banks = localDataSource.getAll()
                }
            }

            // Comparing with true drops entries whose active flag is false or null.
            return@withContext banks.filter { it.active == true }
        }

    override suspend fun findByCode(code: String): BankingInstitution? =
        withContext(Dispatchers.IO) {
            var banks = localDataSource.getAll()

            // Only an empty cache causes a fetch here, since this method takes no refresh flag.
            if (banks.isEmpty()) {
                val remoteBanks = try {
                    remoteDataSource.getBankingInstitutions()
                } catch (e: Exception) {
                    listOf<BankingInstitution>()
                }

                banks = remoteBanks
                localDataSource.deleteAll()
                localDataSource.insertAll(remoteBanks)
            }

            // The match is on name, not on any code field, and the first hit wins: "abc" finds an
            // entry named "ABC".
            return@withContext banks.find {
                it.name.equals(code, ignoreCase = true)
            }
        }

    override suspend fun findByBankName(bankname: String): BankingInstitution? =
        withContext(Dispatchers.IO) {
            // This goes straight to the DAO and never fetches remotely.
            localDataSource.findByIdWeb(bankname)
        }


    override suspend fun listAll(): List<BankingInstitution> =
        withContext(Dispatchers.IO) {
            // It returns the cache only, including inactive entries, and stays empty until another
            // method has filled the table.
            return@withContext localDataSource.getAll()
        }

    override suspend fun listActive(): List<BankingInstitution> =
        withContext(Dispatchers.IO) {
            // This always fetches and replaces the cache, with no local-first path; a failed fetch
            // leaves the table as it is.
            val remoteBanks = try {
                remoteDataSource.getBankingInstitutions()
            } catch (e: Exception) {
                null
            }

            if (remoteBanks != null) {
                localDataSource.deleteAll()
                localDataSource.insertAll(remoteBanks)
            }

            return@withContext localDataSource.getAll().filter {
                it.active == true
            }
        }

    override suspend fun listByLocale(
        refresh: Boolean,
        locale: Locale
    ): List<BankingInstitution> = withContext(Dispatchers.IO) {
        // Locale.country is the region code, for example "BR" for Locale("pt", "BR").
        val code = locale.country
        return@withContext listByEnabled(refresh).filter {
            val countries = it.countries
            // Entries with null countries are dropped, and the others must list the region code,
            // ignoring case.
            countries != null && countries.any { country ->
                country.equals(code, ignoreCase = true)
            }
        }
    }
}
