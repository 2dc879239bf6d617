/*
 * Holds an integration category's link to a local category, with checks of which ids are set.
 */
package integration2

import app.model.Category
import br.com.lanvato.entities.IntegrationMode

data class IntegrationCategory(
    var categoryId: Int = 0,
    var categoryIdWeb: Int = 0,
    var categoryName: String = "",
    var categoryDefaultId: Int = 0,
    var categoryDefaultName: String = "",
    var categoryIcon: Int = 0,
    var categoryColor: Int = 0
) {
    var parentId: Int = 0
    var mode: IntegrationMode = IntegrationMode.NONE

    /**
     * A null category resets id, web id and name to 0 and an empty string.
     */
    fun update(category: Category?) {
        categoryId = category?.id ?: 0
        categoryIdWeb = category?.idWeb ?: 0
        categoryName = category?.nome ?: ""
    }

    fun getAlreadyAssociated(): Boolean {
        return categoryIdWeb != 0 && categoryDefaultId != 0
    }

    fun isNotAssociated(): Boolean {
        return categoryIdWeb == 0 && categoryId == 0
    }

    fun isNotSynchronized(): Boolean {
        return categoryIdWeb == 0 && categoryId != 0
    }

    /**
     * Uses only mode and parentId, which are declared outside the constructor and so are left out
     * of the data class's equals, hashCode, copy and toString.
     */
    fun toOrigin(): IntegrationOrigin = IntegrationOrigin(
        mode = mode,
        parentId = parentId,
    )
}
