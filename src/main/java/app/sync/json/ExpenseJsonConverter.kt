/*
 * Converts AutomaticAccountCategory entities, which tie a category id to an account id, to and
 * from JsonObject. fromJson reuses the row found by web id or starts a new one, then maps
 * tipoDespesaId and contaId to local values with each DAO's getStatus. toJson loads the category
 * with findByIdOrNull and the account with getByIndex and writes their idWeb values. It skips a
 * key whenever its record is missing.
 */
package app.sync.json

import app.data.dao.TransactionDataAccess
import app.data.dao.TransactionDataSource
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.AutomaticAccountCategory
import app.repository.AccountBalanceDao
import com.google.gson.JsonObject
import java.text.ParseException

class ExpenseJsonConverter(
    private val dao: TransactionDataSource,
    private val accountDAO: TransactionDataAccess,
    private val categoryDAO: AccountBalanceDao
) :
    JsonMapper<AutomaticAccountCategory, JsonObject>() {

        @Throws(ParseException::class)
        override fun fromJson(from: JsonObject): AutomaticAccountCategory {
                val webId = from.get("id").getIntOrDefault()
                val existing = dao.getAt(webId)
                val entity = existing ?: AutomaticAccountCategory()
                // sincronizado is reset to 0 and idWeb is overwritten before any other field, for
                // found and new rows alike.
                entity.sincronizado = 0
                entity.idWeb = webId

                val uniqueId = from.get("uniqueId").getStringOrDefault()
                if(existing == null && uniqueId.isValidUniqueId()) {
                    // This runs only when getAt found no row, so an existing row keeps its
                    // local id.
                    entity.id = dao.getIdByName(uniqueId)
                }

                // This flag is inverted: a true ativo is stored as 0 and anything else as 1.
                if(from.get("ativo").getBooleanOrFalse()) {
                    entity.ativo = 0
                } else {
                    entity.ativo = 1
                }

                // A uniqueId that fails isValidUniqueId leaves the stored uniqueId unchanged.
                if(uniqueId.isValidUniqueId()) {
                    entity.uniqueId = uniqueId
                }

                val tipoDespesaID = from.get("tipoDespesaId").getIntOrDefault()
                val categoria = categoryDAO.getStatus(tipoDespesaID)
                entity.categoryId = categoria

                val contaId = from.get("contaId").getIntOrDefault()
                val conta = accountDAO.getStatus(contaId)
                entity.accountId = conta

                entity.categoryIntegrationId = from
                    .get("categoriaOrigemIntegracaoId").getIntOrDefault()

                entity.userId = from
                    .get("usuarioId").getStringOrDefault()

                // The date is parsed with no presence check, so a parse failure ends the call with
                // the declared ParseException.
                val date = dateFormat()
                    .parse(from.get("dataModificacao").getStringOrDefault())

                entity.updateAt = date

                return entity
            }

        override fun toJson(from: AutomaticAccountCategory): JsonObject {
                val json = JsonObject();

                json.addProperty("id", from.idWeb)
                json.addProperty("uniqueId", from.uniqueId)
                json.addProperty("ativo", from.isActive)

                val despesa = from.categoryId
                val categoria = categoryDAO.findByIdOrNull(despesa)
                if(categoria != null) {
                    json.addProperty("tipoDespesaId", categoria.idWeb)
                }

                val conta = from.accountId;
                val contaDB = accountDAO.getByIndex(conta)
                if(contaDB != null) {
                    json.addProperty("contaId", contaDB.idWeb)
                }

                val date = from.updateAt

                // A null updateAt leaves out dataModificacao, while usuarioId and
                // categoriaOrigemIntegracaoId are always written.
                if(date != null) {
                    json.addProperty("dataModificacao",
                        dateFormat().format(date))
                }

                json.addProperty("usuarioId", from.userId)
                json.addProperty("categoriaOrigemIntegracaoId", from.categoryIntegrationId)

                return json
            }
    }
