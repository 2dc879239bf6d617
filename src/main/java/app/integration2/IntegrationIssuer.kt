/*
 * Holds one row of the tb_issuer table, with the column names kept as constants so that queries
 * and mapping code use the same strings.
 */
package app.integration2

data class IntegrationIssuer(
    var id: Long,
    var ranking: Long,
    var color: Long,
    var keyWord: String,
    var logoUrl: String,
    var institutionId: String,
    val name: String
){
    companion object{
        const val COLUMN_ID = "id"
        const val COLUMN_RANKING = "ranking"
        const val COLUMN_COLOR = "color"
        const val COLUMN_KEY_WORD = "key_word"
        const val COLUMN_LOGO_URL = "logo_url"
        const val COLUMN_INSTITUTION_ID = "institution_id"
        const val COLUMN_NAME = "name"
        const val TABLE = "tb_issuer"
    }
}
