/*
 * Converts expense categories between local Category records and the JSON objects used in sync.
 * toJson checks the name, writes the fields, and sends the parent link only as the positive result
 * of the DAO's getTypeCode. fromJson loads the record by remote id or builds a new one, and fills
 * it from the JSON. Remote parent and own ids are mapped back through getStatus. Booleans are
 * stored as ints, and ativo is inverted while arquivado is not.
 */
package app.sync.json

import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Category
import app.repository.AccountBalanceDao
import app.state.ColorPalette
import com.google.gson.JsonObject
import java.util.Locale

class ExpenseCategoryMapper(
    private val expenseCategoryDAO: AccountBalanceDao
) : JsonMapper<Category, JsonObject>() {

    @Throws(IllegalArgumentException::class)
    override fun toJson(from: Category): JsonObject {
        // Null, empty or whitespace-only names throw here. The require below also rejects
        // single-character names, so "A" fails and "Ab" passes.
        val nome = from.nome
            ?.takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("Invalid expense name")

        require(nome.length > 1) { "Invalid expense name" }

        return JsonObject().apply {
            addProperty("id", from.idWeb)
            addProperty("nome", nome)
            // The stored cor is a palette index that is sent as a colour value, and fromJson turns
            // it back with indexOfColor.
            addProperty("cor", ColorPalette.colorForIndex(from.cor))
            // An icon of 0 or below is sent as JSON null instead of a number.
            addProperty("icon", if (from.icon.toInt() > 0) from.icon else null)
            addProperty("uniqueId", from.uniqueId)
            addProperty("ativo", from.isActive)
            addProperty("arquivado", from.isArchived)

            // The parent key is written only when getTypeCode gives a positive value, so a zero
            // result leaves the key out entirely.
            val parentTypeId = expenseCategoryDAO.getTypeCode(from.subcategoryId)
            if (parentTypeId > 0) {
                addProperty("tipoDespesaPaiId", parentTypeId)
            }

            val virtualFlag = from.virtualFlag
            if (virtualFlag > 0) {
                addProperty("tipo", virtualFlag)
            }
        }
    }

    override fun fromJson(from: JsonObject): Category {
        val idWeb = from["id"].getIntOrDefault()
        val uniqueId = from["uniqueId"].getStringOrDefault()
        // A record found by remote id is updated in place. Otherwise a new Category is built, and
        // its local id comes from getIdByName only when the JSON carries a unique id.
        val category = expenseCategoryDAO.findById(idWeb) ?: Category().apply {
            if (uniqueId.hasUniqueId()) {
                id = expenseCategoryDAO.getIdByName(uniqueId)
            }
        }
        if (uniqueId.hasUniqueId()) {
            category.uniqueId = uniqueId
        }
        category.apply {
            this.idWeb = idWeb
            sincronizado = 0
            // Single quotes are stripped and whitespace trimmed first, so both nome and sigla come
            // from the cleaned text.
            val name = from["nome"].getStringOrDefault()
                .replace("'", "")
                .trim()
            nome = name
            cor = ColorPalette.indexOfColor(from["cor"].getIntOrDefault())
            icon = from["icon"].getIntOrDefault()
            sigla = name
            // Names of two or more characters give their first two letters upper-cased in
            // Locale.US, so "food" becomes "FO". A one-letter or empty name is kept as the sigla
            // itself.
            if (name.length >= MIN_SIGLA_LENGTH) {
                sigla = name.substring(0, 2)
                    .uppercase(Locale.US)
                    .replace("'", "")
            }
            // The stored flag is inverted: 0 marks an active record
            ativo = if (from["ativo"].getBooleanOrFalse()) 0 else 1
            // Unlike ativo, arquivado is not inverted: true is stored as 1.
            arquivado = if (from["arquivado"].getBooleanOrFalse()) 1 else 0

            val virtualFlag = from["tipo"].getIntOrDefault()
            if (virtualFlag > 0) {
                this.virtualFlag = virtualFlag
            }

            val parentId = from["tipoDespesaPaiId"].getIntOrDefault()
            if (parentId > 0) {
                subcategoryId = expenseCategoryDAO.getStatus(parentId)
            }

            // Only a record with no local id and no parent link, that is also active, takes its id
            // from getStatus(idWeb).
            if (isNew && isActive) {
                id = expenseCategoryDAO.getStatus(idWeb)
            }
        }

        return category
    }

    private val Category.isNew: Boolean
        get() = id == 0 && subcategoryId == 0

    companion object {
        private const val MIN_SIGLA_LENGTH = 2
    }
}
