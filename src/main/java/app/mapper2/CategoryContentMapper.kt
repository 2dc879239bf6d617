/*
 * Builds ContentValues for writing an IntegrationCategoryEntity, putting only categoryIdWeb and
 * categoryDefaultId, so the entity's _id is never written.
 */
package app.mapper2

import android.content.ContentValues
import integration2.IntegrationCategoryEntity

object CategoryContentMapper {

    fun toContentValues(from: IntegrationCategoryEntity): ContentValues {
        val values = ContentValues()

        values.put("categoryIdWeb", from.categoryIdWeb)
        values.put("categoryDefaultId", from.categoryDefaultId)

        return values
    }
}
