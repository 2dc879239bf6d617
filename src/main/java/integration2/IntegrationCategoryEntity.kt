/*
 * Maps one row of tb_integration_category, pairing a web category id with a default category id;
 * the companion names its table and columns.
 */
package integration2

data class IntegrationCategoryEntity(
    val _id: Int = 0,
    val categoryIdWeb: Int,
    val categoryDefaultId: Int
) {
    companion object {
        const val TABLE = "tb_integration_category"
        const val COLUMN_ID = "id"
        const val COLUMN_CATEGORY_ID_WEB = "categoryIdWeb"
        const val COLUMN_CATEGORY_DEFAULT_ID = "categoryDefaultId"
    }
}
