/*
 * Links a local Category to an IntegrationCategory with optional card and account ids; association
 * depends only on the local category.
 */
package app.associate

import app.model.Category
import integration2.IntegrationCategory
import java.io.Serializable

data class AssociateCategoryDTO(
    var lanvatoCategory: Category? = null,
    var integrateCategory: IntegrationCategory? = null,
    var creditCardId: Int? = null,
    var accountId: Int? = null
): Serializable {

    fun updateAssociate(lanvatoCategory: Category?) {
        this.lanvatoCategory = lanvatoCategory

        // Copies id, web id and name into any integration category; a null category resets them to
        // defaults.
        this.integrateCategory?.categoryId = lanvatoCategory?.id ?: 0
        this.integrateCategory?.categoryIdWeb = lanvatoCategory?.idWeb ?: 0
        this.integrateCategory?.categoryName = lanvatoCategory?.nome ?: ""
    }

    fun isAssociated() = (lanvatoCategory != null)

    fun isNotAssociated() = (lanvatoCategory == null)

    /**
     * Returns false when no category is set at all.
     */
    fun isNotSynchronized() = (lanvatoCategory?.sincronizado == 0)
}
