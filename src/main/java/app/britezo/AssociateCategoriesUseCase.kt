/*
 * Builds one association entry per integration category, linking it to a local category drawn from
 * progressively weaker sources. Each entry first tries a stored id lookup, then a name match
 * against local categories, then a default expense type. Card or account mode then fills
 * still-unassociated entries from saved mappings of the first integrated card or account. Full
 * mode finally creates or unarchives default categories for entries that remain empty. The list
 * keeps the order of the integration categories.
 */
package app.britezo

import android.content.Context
import app.associate.AssociateCategoryDTO
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.CategoryDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.model.Category
import app.repository.AccountBalanceDao
import app.result.dataOrNull
import app.ui3.removeDiacritics
import banking.institution.ExpenseType
import domain.repository.IntegrationCategoryRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssociateCategoriesUseCase(
    private val context: Context,
    private val categoryDao: AccountBalanceDao,
    private val accountDao: TransactionDataAccess,
    private val creditCardDao: AccountDataSource,
    private val associatedCardDao: CategoryDataSource,
    private val associatedAccountDao: TransactionDataSource,
    private val integrationCategoryRepository: IntegrationCategoryRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * The subtype chooses which saved mappings are consulted, and full enables the final step that
     * may create or unarchive categories.
     */
    sealed class AssociateMode(val full: Boolean) {
        class CardMode(full: Boolean) : AssociateMode(full)
        class AccountMode(full: Boolean) : AssociateMode(full)
    }

    /**
     * Trims, applies removeDiacritics, then lowercases with Locale.US so the result does not
     * depend on the device locale; null yields an empty string.
     */
    private fun normalizeName(name: String?): String {
        return name?.trim()?.removeDiacritics()?.lowercase(Locale.US) ?: ""
    }

    private fun findMatchingCategory(categories: List<Category>, name: String?): Category? {
        val normalizedName = normalizeName(name)
        // Without this guard an empty name would match every category, because any string contains
        // the empty string.
        if (normalizedName.isEmpty()) return null
        // Substring match where the first hit wins: a local "supermercado" matches the integration
        // name "mercado", so list order settles ties.
        return categories.firstOrNull { normalizeName(it.nome).contains(normalizedName) }
    }

    /**
     * Returns the local id of the first pair with this integration id; later duplicates are
     * ignored, and null means no mapping.
     */
    private fun findMappedCategoryId(values: List<Pair<Int, Int>>, integrationId: Int): Int? {
        return values.firstOrNull { it.first == integrationId }?.second
    }

    private suspend fun getLocalCategories(): List<Category> = withContext(Dispatchers.IO) {
        categoryDao.findAll()
    }

    private suspend fun getLocalCategory(id: Int): Category? {
        return withContext(Dispatchers.IO) {
            categoryDao.findByIdOrNull(id)
        }
    }

    suspend fun execute(mode: AssociateMode): List<AssociateCategoryDTO> = withContext(contextProvider.io) {

        val localCategories = getLocalCategories()
        val integrationCategories = integrationCategoryRepository.getCategories(true).dataOrNull().orEmpty()

        val associates = integrationCategories.map {
            // A looked-up category with a null or empty name is discarded, so the name match and
            // then the expense-type default (queried with false) get a chance; the result may
            // still be null.
            val category = categoryDao.getStatus(it.categoryIdWeb)
                .let { id -> categoryDao.findByIdOrNull(id) }
                .takeIf { value -> !value?.nome.isNullOrEmpty() }
                ?: findMatchingCategory(localCategories, it.categoryDefaultName)
                ?: ExpenseType.getInitialExpenseTypeByName(context, it.categoryDefaultName)
                    ?.let { expenseType -> categoryDao.sumBalanceByState(context, expenseType.titleRes, false) }

            AssociateCategoryDTO(category, it).also { associateIntegrate ->
                associateIntegrate.updateAssociate(category)
            }
        }

        if (mode is AssociateMode.CardMode) {
            // Only the first active integrated card is used, and the step is skipped when every
            // entry is already associated.
            val creditCard = creditCardDao.getActive().firstOrNull { it.isIntegrated }
            if (creditCard != null && associates.any { it.isNotAssociated() }) {

                val getAssociate = associatedCardDao.getByParent(creditCard.id)
                // Pairs are (integration category id, local category id).
                val associations = getAssociate.map { Pair(it.categoryIntegrationId, it.categoryId) }

                associates.forEach {

                    if (!it.isAssociated()) {

                        val integrationId = it.integrateCategory?.categoryId
                        // Zero is treated like a missing id, both here and for the mapped local
                        // id.
                        if (integrationId != null && integrationId != 0) {
                            val categoryId = findMappedCategoryId(associations, integrationId)
                            if (categoryId != null && categoryId != 0) {
                                // A mapped id with no stored category passes null to
                                // updateAssociate.
                                it.updateAssociate(getLocalCategory(categoryId))
                            }
                        }
                    }
                }
            }
        } else if (mode is AssociateMode.AccountMode) {
            // Same flow as card mode, using the first integrated entry from getAllTransactions and
            // its mappings from getByMonth.
            val account = accountDao.getAllTransactions().firstOrNull { it.isIntegrated }
            if (account != null && associates.any { it.isNotAssociated() }) {

                val associateAccounts = associatedAccountDao.getByMonth(account.id)
                val associations = associateAccounts.map { Pair(it.categoryIntegrationId, it.categoryId) }

                associates.forEach {

                    if (!it.isAssociated()) {

                        val integrationId = it.integrateCategory?.categoryId
                        if (integrationId != null && integrationId != 0) {
                            val categoryId = findMappedCategoryId(associations, integrationId)
                            if (categoryId != null && categoryId != 0) {
                                it.updateAssociate(getLocalCategory(categoryId))
                            }
                        }
                    }
                }
            }
        }

        // Full mode is the last resort. It runs after the card or account mappings, so saved
        // associations take precedence. It only touches entries whose lanvatoCategory is still
        // null.
        if (mode.full) {

            if (associates.any { it.isNotAssociated() }) {

                associates.forEach {
                    val defaultName = it.integrateCategory?.categoryDefaultName
                    if (!defaultName.isNullOrEmpty()) {
                        val expenseType = ExpenseType.getInitialExpenseTypeByName(context, defaultName)
                        // Entries with a category from any earlier step are left unchanged.
                        if (expenseType != null && it.lanvatoCategory == null) {

                            // Queried with true here, while the first pass uses false.
                            var category = categoryDao.sumBalanceByState(context, expenseType.titleRes, true)

                            // Creates the default category when it does not exist yet
                            if (category?.nome.isNullOrEmpty()) {
                                // The new category is stored inactive and unsynced, then read back
                                // through findDefault, since the built object is not reused.
                                expenseType.getCategory(context).apply {
                                    ativo = 0
                                    sincronizado = 0
                                }.also {
                                    categoryDao.add(it)
                                }
                                category = categoryDao.findDefault();
                            }

                            // An archived category is unarchived and marked unsynced before it is
                            // associated.
                            if (category?.arquivado == 1) {
                                category.arquivado = 0
                                category.sincronizado = 0
                                categoryDao.update(category)
                            }

                            it.updateAssociate(category)
                        }
                    }
                }
            }
        }

        // Entries that no step resolved are still returned, with a null category.
        associates
    }
}
