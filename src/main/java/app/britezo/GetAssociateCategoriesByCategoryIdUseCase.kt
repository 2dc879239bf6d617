/*
 * Collects the integration categories linked to a category and to the ids that getSubcategoryIds
 * returns for it, from three sources: account associations, credit card associations and the
 * repository's category list. Both association builders look up each association's local category
 * and pair it with the default integration category that has a matching categoryDefaultId, then
 * tag the result with a mode and a parent id. The repository path keeps only entries whose mapped
 * local id is among the requested ids. invoke runs the three steps one after another on the scope
 * from contextProvider and joins their lists.
 */
package app.britezo

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.data.dao.CategoryDataSource
import app.data.dao.TransactionDataSource
import app.repository.AccountBalanceDao
import app.result.Result
import app.state.ColorPalette
import app.util2.CardFlagIcons
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationCategoryRepository
import integration2.IntegrationCategory
import kotlinx.coroutines.withContext

/**
 * Busca todos os locais de gasto automaticos de determinadas categorias
 */
class GetAssociateCategoriesByCategoryIdUseCase(
    private val categoryDAO: AccountBalanceDao,
    private val categoryAssociateAccountDAO: TransactionDataSource,
    private val categoryAssociateCardDAO: CategoryDataSource,
    private val categoryRepository: IntegrationCategoryRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    private fun buildAccountCategories(
        context: Context,
        categoryIds: List<Int>,
        integrationCategories: List<IntegrationCategory>
    ): List<IntegrationCategory> {
        // Associations for every requested id are merged in the order of categoryIds; an empty id
        // list gives an empty result.
        val categories = categoryIds.flatMap { categoryId ->
            categoryAssociateAccountDAO.getByAccount(categoryId)
        }
        return categories.mapNotNull { association ->
            val category = categoryDAO.findById(association.categoryId) ?: return@mapNotNull null
            // An association is dropped when its local category is not found or when no default
            // category matches; if several match, only the first is used.
            integrationCategories.firstOrNull {
                it.categoryDefaultId == association.categoryIntegrationId
            }?.let { integrationCategory ->
                IntegrationCategory(
                    category.id,
                    category.idWeb,
                    category.nome,
                    integrationCategory.categoryDefaultId,
                    integrationCategory.categoryDefaultName,
                    CardFlagIcons.getIconResId(context, category.icon),
                    ColorPalette.colorResIdForIndex(category.cor)
                ).also {
                    // Mode and parentId are set after construction; here parentId comes from the
                    // association's accountId.
                    it.mode = IntegrationMode.ACCOUNT
                    it.parentId = association.accountId
                }
            }
        }
    }

    private fun buildCreditCardCategories(
        context: Context,
        categoryIds: List<Int>,
        integrationCategories: List<IntegrationCategory>
    ) = categoryIds.flatMap {
        // Works like the account path but reads card associations, sets CREDIT_CARD mode and takes
        // parentId from creditCardId.
        categoryAssociateCardDAO.getByAccount(it)
    }.mapNotNull { association ->
        val category = categoryDAO.findById(association.categoryId) ?: return@mapNotNull null
        integrationCategories.firstOrNull {
            it.categoryDefaultId == association.categoryIntegrationId
        }?.let { integrationCategory ->
            IntegrationCategory(
                category.id,
                category.idWeb,
                category.nome,
                integrationCategory.categoryDefaultId,
                integrationCategory.categoryDefaultName,
                CardFlagIcons.getIconResId(context, category.icon),
                ColorPalette.colorResIdForIndex(category.cor)
            ).also {
                it.mode = IntegrationMode.CREDIT_CARD
                it.parentId = association.creditCardId
            }
        }
    }

    private suspend fun getCategoriesBackend(
        context: Context,
        categoryIds: List<Int>
    ): List<IntegrationCategory> {
        val result = categoryRepository.getCategories(false)
        // Any result other than Success yields an empty list instead of an error.
        return if (result is Result.Success) {
            result.data.mapNotNull {
                // getStatus turns the entry's web id into a local id, and only ids in the
                // requested list are kept.
                val categoryIdBackend = categoryDAO.getStatus(it.categoryIdWeb)
                if (categoryIds.contains(categoryIdBackend)) {
                    val category = categoryDAO.findById(categoryIdBackend)
                    // Entries whose local category is missing or has a null or empty name are
                    // skipped.
                    if (category != null && category.nome.isNullOrEmpty().not()) {
                        // The entry from the repository is changed in place and returned, not
                        // copied.
                        it.categoryId = categoryIdBackend
                        it.categoryName = category.nome
                        it.categoryColor = ColorPalette.colorResIdForIndex(category.cor)
                        it.categoryIcon = CardFlagIcons.getIconResId(context, category.icon)
                        it
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } else {
            listOf()
        }
    }

    /**
     * Busca os ids da categoria e suas subcategorias
     */
    private fun getSubcategoryIds(categoryId: Int) =
        categoryDAO.findByMonth(categoryId).map {
            it.id
        }

    suspend operator fun invoke(
        context: Context,
        categoryId: Int
    ) = withContext(contextProvider.getScope()) {
        val allCategoriesId = getSubcategoryIds(categoryId)
        // A null default list becomes empty, which makes both association builders return nothing.
        val defaultCategories = categoryRepository.getCategoriesDefault().orEmpty()
        val accountCategories = buildAccountCategories(
            context, allCategoriesId, defaultCategories
        )
        val creditCardCategories = buildCreditCardCategories(
            context, allCategoriesId, defaultCategories
        )
        val backendCategories = getCategoriesBackend(context, allCategoriesId)

        // Lists are joined in the order account, card, repository, and the same category can
        // appear more than once.
        accountCategories + creditCardCategories + backendCategories
    }
}
