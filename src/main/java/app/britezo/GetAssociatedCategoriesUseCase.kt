/*
 * Resolves each category returned by the integration repository to a local category, then writes
 * that category's id, web id, name, icon and color back onto the integration item; the work runs
 * on the IO dispatcher. Local categories and the active association rows from two data sources are
 * loaded once. Each item then runs through a chain of lookups that stops at the first usable
 * match. Only the last link of that chain writes to the database, and only when the caller allows
 * it. The repository's own result object is returned, with its items changed in place.
 */
package app.britezo

import android.content.Context
import app.data.dao.CategoryDataSource
import app.data.dao.TransactionDataSource
import app.database2.AssociatedCategoriesDatabase
import app.database2.CardCategoryDao
import app.database2.ExpenseTypeDao
import app.model.Category
import app.repository.AccountBalanceDao
import app.result.Result
import app.state.ColorPalette
import app.ui3.removeDiacritics
import app.util2.CardFlagIcons
import banking.institution.ExpenseType
import domain.repository.IntegrationCategoryRepository
import integration2.IntegrationCategory
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetAssociatedCategoriesUseCase(
    private val context: Context,
    private val integrationCategoryRepository: IntegrationCategoryRepository
) {
    /**
     * Three data sources are obtained from the context at construction. The first two supply
     * active association rows, and categoryDao reads and writes the local categories themselves.
     */
    private val accountCategoryDao: CategoryDataSource = CardCategoryDao.getOrCreate(context)
    private val card2CategoryDao: TransactionDataSource = AssociatedCategoriesDatabase.getInstance(context)
    private val categoryDao: AccountBalanceDao = ExpenseTypeDao.getInstance(context)

    // Trimmed, accent-free, lower-case form used when comparing category names
    private fun normalize(value: String?): String {
        return value?.trim()?.removeDiacritics()?.lowercase(Locale.US) ?: ""
    }

    /**
     * Returns null when the local category is missing or has a null or empty name, so mapNotNull
     * below drops such association rows. Otherwise it pairs the local id, web id and name with the
     * integration category id.
     */
    private fun toAssociatedCategory(categoryId: Int, integrationCategoryId: Int): IntegrationCategory? {
        val category = categoryDao.findByIdOrNull(categoryId) ?: return null
        if (category.nome.isNullOrEmpty()) return null
        return IntegrationCategory(
            category.id,
            category.idWeb,
            category.nome,
            integrationCategoryId
        )
    }

    /**
     * Rows from card2CategoryDao come before those from accountCategoryDao, and that order decides
     * which entry matchCategoryIdWeb picks when several match.
     */
    private fun collectAssociatedCategories(): List<IntegrationCategory> {
        val accountCategories = card2CategoryDao.getActive().mapNotNull {
            toAssociatedCategory(
                categoryId = it.categoryId,
                integrationCategoryId = it.categoryIntegrationId
            )
        }
        val cardCategories = accountCategoryDao.getActive().mapNotNull {
            toAssociatedCategory(
                categoryId = it.categoryId,
                integrationCategoryId = it.categoryIntegrationId
            )
        }
        return accountCategories + cardCategories
    }

    /**
     * Matching is substring containment and the first hit wins: a name "Casa" normalizes to "casa"
     * and matches a local "Casamento" if that comes earlier in the list. A blank or null name
     * returns null at once, since contains with an empty string would match every category.
     */
    private fun findCategoryByName(categories: List<Category>, name: String?): Category? {
        val normalizedName = normalize(name)
        if (normalizedName.isEmpty()) return null
        return categories.firstOrNull { normalize(it.nome).contains(normalizedName) }
    }

    /**
     * Returns the web id of the first associated category whose normalized default name or default
     * id equals the item's, and 0 when none does. Null and blank names both normalize to an empty
     * string, so two blank names count as equal.
     */
    private fun matchCategoryIdWeb(
        associatedCategories: List<IntegrationCategory>,
        category: IntegrationCategory
    ): Int {
        val integrationCategoryId = category.categoryDefaultId
        val integrationCategoryName = category.categoryDefaultName

        val matched = associatedCategories.firstOrNull {
            normalize(it.categoryDefaultName) == normalize(integrationCategoryName) ||
                it.categoryDefaultId == integrationCategoryId
        }
        return matched?.categoryIdWeb ?: 0
    }

    /**
     * shouldCreateDefaultCategory gates only the final lookup step, the one that may add or update
     * categories; with false the method only reads local data.
     */
    suspend fun execute(shouldCreateDefaultCategory: Boolean): Result<List<IntegrationCategory>>
    = withContext(Dispatchers.IO) {
            // allCategories is read once before the loop, so a category added by the creation step
            // for one item is not seen by the name lookup for later items.
            val allCategories = categoryDao.findAll()
            val associatedCategories = collectAssociatedCategories()
            val categories = integrationCategoryRepository.getCategories(true)

            // Only a Success list is resolved; any other result skips the loop and is returned
            // untouched.
            if (categories is Result.Success) {
                categories.data.forEach { integration ->
                    val integrationCategoryIdWeb = integration.categoryIdWeb
                    val integrationCategoryName = integration.categoryDefaultName

                    // Lookup order: web id, name, initial expense type, associated categories, new default
                    val categoryId = categoryDao.getIdByWebId(integrationCategoryIdWeb)
                    // getIdByWebId returning 0 is taken as "no local category for this web id".
                    var matchedCategory: Category? =
                        if (categoryId != 0) categoryDao.findByIdOrNull(categoryId) else null
                    if (matchedCategory == null) {
                        matchedCategory =
                            findCategoryByName(
                                categories = allCategories,
                                name = integrationCategoryName
                            )
                    }

                    if (matchedCategory == null) {
                        // Returns null when the name maps to no initial expense type, which skips
                        // this step.
                        val expenseType = ExpenseType.getInitialExpenseTypeByName(
                            context,
                            name = integrationCategoryName
                        )
                        if (expenseType != null) {
                            // This first expense-type lookup uses archived rows left
                            // out. The pass further down runs only when creation is allowed.
                            matchedCategory = categoryDao.sumBalanceByState(
                                context,
                                expenseType.titleRes,
                                false
                            )
                        }
                    }

                    if (matchedCategory == null) {
                        // idWeb is the web id of an associated category, which is resolved to a
                        // local category through getIdByWebId.
                        val idWeb = matchCategoryIdWeb(
                            associatedCategories = associatedCategories,
                            category = integration
                        )

                        // A 0 from matchCategoryIdWeb means no associated entry matched, so the
                        // local lookup is skipped.
                        if (idWeb != 0) {
                            matchedCategory =
                                categoryDao.findByIdOrNull(categoryDao.getIdByWebId(idWeb))
                        }
                    }

                    // Reached only when every lookup above found nothing and creation is allowed.
                    // The expense type is looked up again because the earlier result belongs to
                    // its own block.
                    if (matchedCategory == null && shouldCreateDefaultCategory) {
                        val expenseType = ExpenseType.getInitialExpenseTypeByName(
                            context,
                            name = integrationCategoryName
                        )

                        if (expenseType != null) {
                            matchedCategory = categoryDao.sumBalanceByState(
                                context,
                                expenseType.titleRes,
                                true
                            )
                            // A null or nameless result is replaced by a category built from the
                            // expense type. Its ativo and sincronizado are set to 0, it goes to
                            // add, and findDefault reads it back.
                            if (matchedCategory?.nome.isNullOrEmpty()) {
                                val newCategory = expenseType.getCategory(context)
                                newCategory.ativo = 0
                                newCategory.sincronizado = 0
                                categoryDao.add(newCategory)
                                matchedCategory = categoryDao.findDefault()
                            }
                            // An archived match is unarchived and marked unsynchronised before
                            // update. idWeb is cleared only after that call, so the integration
                            // item receives 0 as its web id.
                            if (matchedCategory != null && matchedCategory.arquivado == 1) {
                                matchedCategory.arquivado = 0
                                matchedCategory.sincronizado = 0
                                categoryDao.update(matchedCategory)
                                matchedCategory.idWeb = 0
                            }
                        }
                    }

                    // A missing or nameless match leaves the item's fields as the repository sent
                    // them. Otherwise the stored icon and cor go through
                    // CardFlagIcons.getIconResId and ColorPalette.colorResIdForIndex.
                    if (matchedCategory != null && !matchedCategory.nome.isNullOrEmpty()) {
                        integration.categoryId = matchedCategory.id
                        integration.categoryIdWeb = matchedCategory.idWeb
                        integration.categoryName = matchedCategory.nome
                        integration.categoryIcon =
                            CardFlagIcons.getIconResId(context, matchedCategory.icon)
                        integration.categoryColor =
                            ColorPalette.colorResIdForIndex(matchedCategory.cor)
                    }
                }
            }
            // The same result object comes back; on success its items now carry the matched local
            // category data.
            categories
        }
}
