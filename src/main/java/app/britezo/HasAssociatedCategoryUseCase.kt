/*
 * Decides whether a category, given by id, is tied to an integration. It collects ids from
 * categoryDAO.findByMonth and then checks in order: the account-linked records, the card-linked
 * records, and finally the integrated accounts and active cards. It returns true at the first hit.
 * The repository is queried only when an integrated account or card has one of the listed
 * providers. Its entries are then matched back to the collected ids.
 */
package app.britezo

import app.data.dao.AccountDataSource
import app.data.dao.CategoryDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import domain.repository.IntegrationCategoryRepository
import app.model.Institution
import app.repository.AccountBalanceDao
import app.result.dataOrNull
import integration2.IntegrationCategory

class HasAssociatedCategoryUseCase(
    private val accountDAO: TransactionDataAccess,
    private val creditCardDAO: AccountDataSource,
    private val categoryDAO: AccountBalanceDao,
    private val categoryAccountDAO: TransactionDataSource,
    private val categoryCreditCardDAO: CategoryDataSource,
    private val categoryRepository: IntegrationCategoryRepository
) {
    suspend fun execute(
        categoryId: Int
    ): Boolean {
        // Providers whose integrated accounts or cards make the repository lookup worthwhile.
        val integrationProviders = listOf(Institution.BRITEZO, Institution.KLAVI)
        val categories = categoryDAO.findByMonth(categoryId).map { it.id }
        // any() with no predicate is true as soon as one linked record exists for any collected
        // id; an empty id list gives false here and for the card check too.
        val hasAutomaticAccountCategory = categories.flatMap {
            categoryAccountDAO.getByAccount(it)
        }.any()
        if (hasAutomaticAccountCategory)
            return true
        val hasAutomaticCreditCardCategory = categories.flatMap {
            categoryCreditCardDAO.getByAccount(it)
        }.any()
        if(hasAutomaticCreditCardCategory)
            return true
        else {
            // Only integrated accounts count; a non-integrated account with a listed provider is
            // ignored.
            val hasAccount = accountDAO.lista
                .filter { it.isIntegrated }
                .any {
                    it.integrationProvider in integrationProviders
                }
            val hasCard =  creditCardDAO.getActive()
                .filter { it.isIntegrated }
                .any {
                    it.provider in integrationProviders
                }
            return if(hasAccount || hasCard){
                // This is reached only when some integrated account or active card belongs to
                // BRITEZO or KLAVI. A failed fetch is treated as an empty list, so the result is
                // false.
                val hasAssociatedCategory = (categoryRepository.getCategories(false)
                    .dataOrNull() ?: emptyList())
                    .any { categoryModel ->
                        val status = categoryDAO.getStatus(categoryModel.categoryIdWeb)
                        // Each repository entry's web id is passed to categoryDAO.getStatus, and
                        // the returned value is looked up among the ids collected at the start.
                        categories.contains(status)
                    }
                hasAssociatedCategory
            } else false
        }
    }
}
