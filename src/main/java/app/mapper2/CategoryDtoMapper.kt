/*
 * Converts between the IntegrationCategory model and IntegrationCategoryEntity, copying both
 * category ids in each direction.
 */
package app.mapper2

import integration2.IntegrationCategory
import integration2.IntegrationCategoryEntity

object CategoryDtoMapper {

    /**
     * No _id is passed, so the entity takes its constructor default and IntegrationCategory
     * carries no row id.
     */
    fun toEntity(from: IntegrationCategory) = IntegrationCategoryEntity(
        categoryIdWeb = from.categoryIdWeb,
        categoryDefaultId = from.categoryDefaultId,
    )

    fun toDto(from: IntegrationCategoryEntity) = IntegrationCategory(
        categoryIdWeb = from.categoryIdWeb,
        categoryDefaultId = from.categoryDefaultId,
    )
}
