/*
 * Converts income categories between IncomeCategory records and sync JSON, using the same
 * load-or-create flow as the expense category mapper. toJson sends non-positive icon, parent and
 * type values as JSON null and does not check the name. fromJson fills the record and cleans the
 * name before deriving a two-letter sigla. It maps the parent, and for new active records the own
 * id, through getStatus.
 */
package app.sync.json

import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.repository.CreditCardDao
import app.state.ColorPalette
import br.com.lanvato.models.IncomeCategory
import com.google.gson.JsonObject
import java.util.Locale

class IncomeCategoryMapper(
    private val incomeCategoryDAO: CreditCardDao
) : JsonMapper<IncomeCategory, JsonObject>() {

    override fun toJson(from: IncomeCategory): JsonObject =
        JsonObject().apply {
            addProperty("id", from.idWeb)
            addProperty("nome", from.nome)
            addProperty("cor", ColorPalette.colorForIndex(from.cor))
            addProperty("ativo", from.isActive)
            addProperty("arquivado", from.isArchived)
            addProperty("icon", if (from.icon.toInt() > 0) from.icon else null)
            // A parent of 0 or below becomes null without a DAO call. Otherwise the getTypeCode
            // result is sent as it is, even when it is 0.
            addProperty("tipoReceitaPaiId", nullableLocalId(from.tipoReceitaPaiId))
            addProperty("tipo", if (from.tipoDaReceita.toInt() > 0) from.tipoDaReceita else null)
            addProperty("uniqueId", from.uniqueId)
        }

    override fun fromJson(from: JsonObject): IncomeCategory {
        val idWeb = from["id"].getIntOrDefault()
        val uniqueId = from["uniqueId"].getStringOrDefault()
        val incomeCategory =
            findById(idWeb) ?: IncomeCategory().apply {
                if (uniqueId.hasUniqueId()) {
                    id = incomeCategoryDAO.getIdByName(uniqueId)
                }
            }
        if (uniqueId.hasUniqueId()) {
            incomeCategory.uniqueId = uniqueId
        }
        incomeCategory.apply {
            this.idWeb = idWeb
            sincronizado = 0
            // ativo is inverted (true stores 0), while arquivado stores 1 for true.
            ativo = if (from["ativo"].getBooleanOrFalse()) 0 else 1
            arquivado = if (from["arquivado"].getBooleanOrFalse()) 1 else 0
            nome =
                from["nome"].getStringOrDefault()
                    .replace("'", "")
                    .trim()
            cor = ColorPalette.indexOfColor(from["cor"].getIntOrDefault())
            // sigla is computed after nome is assigned, so it uses the cleaned name.
            sigla = nome.initials()
            icon = from["icon"].getIntOrDefault()
            tipoDaReceita = from["tipo"].getIntOrDefault()
            val parentId = from["tipoReceitaPaiId"].getIntOrDefault()
            if (parentId > 0) {
                tipoReceitaPaiId = localIdOf(parentId)
            }
            // isNew also requires isActive. A parent id set just above also makes the record not
            // new, so it keeps its current id.
            if (isNew) {
                id = localIdOf(idWeb)
            }
        }
        return incomeCategory
    }

    private val IncomeCategory.isNew: Boolean
        get() = id == 0 && tipoReceitaPaiId == 0 && isActive

    private fun findById(id: Int): IncomeCategory? = incomeCategoryDAO.findById(id)

    private fun localIdOf(id: Int): Int = incomeCategoryDAO.getStatus(id)

    private fun nullableLocalId(id: Int): Int? =
        id.takeIf { it > 0 }?.let { incomeCategoryDAO.getTypeCode(it) }

    /**
     * Strings of at least two characters give their first two upper-cased in Locale.ROOT, so
     * "salary" becomes "SA". Shorter strings such as "x" are returned unchanged.
     */
    private fun String.initials(): String =
        if (length >= MIN_SIGLA_LENGTH) {
            substring(0, 2).uppercase(Locale.ROOT)
        } else {
            this
        }

    companion object {
        private const val MIN_SIGLA_LENGTH = 2
    }
}
