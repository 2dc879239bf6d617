/*
 * Mutable row of tb_integration; the companion holds its table and column names, with parentId
 * stored in the parent_id column.
 */
package integration2

data class IntegrationEntity(
    var id: Int = 0,
    var name: String? = null,
    var bank: String? = null,
    var mode: Int = 0,
    var parentId: Int = 0
)  {
    companion object {
        const val TABLE = "tb_integration"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_BANK = "bank"
        const val COLUMN_MODE = "mode"
        const val COLUMN_PARENT_ID = "parent_id"
    }
}
