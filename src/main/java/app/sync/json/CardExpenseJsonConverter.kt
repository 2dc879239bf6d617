/*
 * Converts AutomaticCardCategory entities, which tie a category id to a credit card id, to and
 * from JsonObject. fromJson turns the incoming category and card web ids into local values through
 * each DAO's getStatus. toJson reverses this by loading each local record and writing its idWeb,
 * and leaves the key out when the record is missing.
 */
package app.sync.json

import app.data.dao.AccountDataSource
import app.data.dao.CategoryDataSource
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.AutomaticCardCategory
import app.repository.AccountBalanceDao
import com.google.gson.JsonObject
import java.text.ParseException

/**
 * Conversor de AutomaticCardCategory para JSON e JSON para AutomaticCardCategory
 * */
class CardExpenseJsonConverter(
    private val dao: CategoryDataSource,
    private val categoryDAO: AccountBalanceDao,
    private val creditCardDAO: AccountDataSource
): JsonMapper<AutomaticCardCategory, JsonObject>() {

    /**
     * The entity is looked up by web id first. Only when none is found does a valid uniqueId
     * give the local id, so an existing row keeps its own.
     */
    @Throws(ParseException::class)
    override fun fromJson(from: JsonObject): AutomaticCardCategory {
            val webId = from["id"].getIntOrDefault()
            val existing = dao.getAt(webId)
            val entity = existing ?: AutomaticCardCategory()

            val uniqueId = from["uniqueId"].getStringOrDefault()
            if(uniqueId.isNotEmpty() && uniqueId != "null") {
                if(existing == null) entity.id = dao.getIdByName(uniqueId)
                entity.uniqueId = uniqueId
            }

            entity.sincronizado = 0
            entity.idWeb = webId

            // This flag is inverted: a true ativo is stored as 0 and anything else as 1, and
            // toJson reports it through isActive.
            if(from["ativo"].getBooleanOrFalse()) {
                entity.ativo = 0
            } else {
                entity.ativo = 1
            }

            val categoriaID = from["tipoDespesaId"]
                .getIntOrDefault()
            // categoryId and creditCardId hold what getStatus returns for the incoming web ids,
            // and toJson passes them to findByIdOrNull and findById.
            entity.categoryId = categoryDAO.getStatus(categoriaID)

            entity.creditCardId = creditCardDAO.getStatus(from["cartaoCreditoId"].getIntOrDefault())

            entity.categoryIntegrationId = from["categoriaOrigemIntegracaoId"].getIntOrDefault()

            entity.userId = from["usuarioId"].getStringOrDefault()

            // dataModificacao is parsed with no presence check, so an unparseable value ends the
            // call with ParseException.
            val date = dateFormat().parse(from["dataModificacao"].getStringOrDefault())
            entity.updateAt = date

            return entity
        }

    override fun toJson(from: AutomaticCardCategory): JsonObject {
            val json = JsonObject()

            json.addProperty("id", from.idWeb)
            json.addProperty("uniqueId", from.uniqueId)
            json.addProperty("ativo", from.isActive)
            json.addProperty("usuarioId", from.userId)
            json.addProperty("categoriaOrigemIntegracaoId", from.categoryIntegrationId)

            val categoria = from.categoryId
            // tipoDespesaId is written only when the local category exists, using that category's
            // idWeb.
            val categoriaDB = categoryDAO.findByIdOrNull(categoria)
            if (categoriaDB != null) {
                json.addProperty("tipoDespesaId", categoriaDB.idWeb)
            }

            val cartao = from.creditCardId

            val cartaoDB = creditCardDAO.findById(cartao)

            // cartaoCreditoId follows the same rule, using the card's idWeb.
            if(cartaoDB != null) {
                json.addProperty("cartaoCreditoId", cartaoDB.idWeb)
            }

            val date = from.updateAt
            // A null updateAt leaves dataModificacao out.
            if (date != null) {
                val dateText = dateFormat().format(date)
                json.addProperty("dataModificacao", dateText)
            }

            return json
        }
}
