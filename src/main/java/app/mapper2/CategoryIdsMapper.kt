/*
 * Converts between IntegrationCategory and IntegrationCategoryDto, whose ids may be null.
 */
package app.mapper2

import integration2.IntegrationCategory
import integration2.IntegrationCategoryDto

object CategoryIdsMapper {

    fun toIds(from: IntegrationCategory) = IntegrationCategoryDto(
        categoryIdWeb = from.categoryIdWeb,
        categoryDefaultId = from.categoryDefaultId,
    )


    /**
     * A null id becomes 0, so a DTO with categoryIdWeb = null yields an IntegrationCategory with
     * categoryIdWeb = 0.
     */
    fun toDto(from: IntegrationCategoryDto) = IntegrationCategory(
        categoryIdWeb = from.categoryIdWeb ?: 0,
        categoryDefaultId = from.categoryDefaultId ?: 0,
    )
}
