/*
 * Builds the list of integration categories linked to one account, each carrying a local name,
 * color resource and icon resource for display. invoke switches to the scope from CoroutineScopes,
 * loads the account, and returns an empty list when the account is missing or has an empty name.
 * When the integration provider is the one Institution constant tested, results come from the
 * account's stored category links joined with the repository's default categories. Otherwise they
 * come from the repository's category list, enriched in place with local categories found by web
 * id. Each result is then stamped with an IntegrationMode and the account id.
 */
package app.britezo

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.model.Institution
import app.repository.AccountBalanceDao
import app.result.Result
import app.state.ColorPalette
import app.util2.CardFlagIcons
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationCategoryRepository
import integration2.IntegrationCategory
import kotlinx.coroutines.withContext

class GetAssociateCategoriesByAccountIdUseCase(
    private val accountDAO: TransactionDataAccess,
    private val categoryDAO: AccountBalanceDao,
    private val categoryAssociateAccountDAO: TransactionDataSource,
    private val categoryRepository: IntegrationCategoryRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * Any non-success result yields an empty list; on success the items are updated in place and
     * that same list is returned.
     */
    private suspend fun getCategoriesBackend(context: Context): List<IntegrationCategory> {
        return when (val result = categoryRepository.getCategories(false)) {
            is Result.Success -> {
                result.data.forEach {
                    val categoryId = categoryDAO.getIdByWebId(it.categoryIdWeb)
                    // A zero id is treated as no local match, so the item keeps its repository
                    // values; for example, of three items where one web id maps to 0, only the
                    // other two get a local id, name, color and icon.
                    if (categoryId != 0) {
                        val category = categoryDAO.findByIdOrNull(categoryId)
                        // An item is also left unchanged when its local category is missing or has
                        // an empty name.
                        if (!category?.nome.isNullOrEmpty()) {
                            it.categoryId = categoryId
                            it.categoryName = category.nome
                            it.categoryColor =
                                ColorPalette.colorResIdForIndex(category.cor)
                            it.categoryIcon =
                                CardFlagIcons.getIconResId(context, category.icon)
                        }
                    }
                }
                return result.data
            }
            else -> listOf()
        }
    }

    /**
     * Builds new items from the account's stored links instead of changing objects held by the
     * repository.
     */
    private suspend fun getCategoriesSynced(
        context: Context,
        accountId: Int
    ): List<IntegrationCategory> {
        val categories = categoryRepository.getCategoriesDefault().orEmpty()
        return categoryAssociateAccountDAO
            .getByMonth(accountId)
            .mapNotNull {
                val category = categoryDAO.findByIdOrNull(it.categoryId)
                val categoryIntegration = categories
                    .firstOrNull { item -> item.categoryDefaultId == it.categoryIntegrationId }
                return@mapNotNull if (categoryIntegration != null) IntegrationCategory(
                    categoryId = category.id,
                    categoryIdWeb = category.idWeb,
                    categoryName = category.nome,
                    categoryDefaultId = categoryIntegration.categoryDefaultId,
                    categoryDefaultName = categoryIntegration.categoryDefaultName,
                    categoryIcon = CardFlagIcons.getIconResId(context, category.icon),
                    categoryColor = ColorPalette.colorResIdForIndex(category.cor)
                ) else null
            }
    }

    suspend operator fun invoke(
        context: Context,
        accountId: Int
    ): List<IntegrationCategory> = withContext(
        contextProvider.scope
    ) {
        val category = accountDAO.getByIndex(accountId) ?: return@withContext listOf()
        if (category.nome.isNullOrEmpty()) return@withContext listOf()
        val categories: List<IntegrationCategory>
        val mode: IntegrationMode
        if (category.integrationProvider == Institution.NUBANK) {
            categories = getCategoriesSynced(context, accountId)
            mode = IntegrationMode.ACCOUNT
        } else {
            categories = getCategoriesBackend(context)
            mode = IntegrationMode.NONE
        }
        // Mode and parentId are set after the branch so that both sources get them; for repository
        // items this changes the objects the repository returned.
        categories.forEach {
            it.mode = mode
            it.parentId = accountId
        }
        return@withContext categories
    }
}
