/*
 * Maps tags to and from sync JSON. toJson sends the web id, name, active flag and uniqueId.
 * fromJson finds the local tag by web id, or creates one whose local id comes from the uniqueId
 * lookup, then copies the payload over it.
 */
package app.sync.json

import app.data.dao.CardDataSource
import app.extensions.getBooleanOrFalse
import app.extensions.getIntOrDefault
import app.extensions.getStringOrDefault
import app.model.Tag
import com.google.gson.JsonObject

class TagJsonMapper(
    private val tagDAO: CardDataSource
) : JsonMapper<Tag, JsonObject>() {
    override fun toJson(from: Tag): JsonObject {
        return JsonObject().apply {
            // An idWeb of 0 or less is sent as JSON null rather than as a number.
            addProperty("id", from.idWeb.takeIf { it > 0 })
            addProperty("nome", from.nome)
            addProperty("ativo", from.isActive)
            addProperty("uniqueId", from.uniqueId)
        }
    }

    override fun fromJson(from: JsonObject): Tag {
        val id = from.get("id").getIntOrDefault()
        val uniqueId = from.get("uniqueId").getStringOrDefault()
        val tag = tagDAO.findByIdWeb(id) ?: Tag().apply {
            if (hasUniqueId(uniqueId)) this.id = tagDAO.getIdByName(uniqueId)
        }
        return tag.apply {
            if (hasUniqueId(uniqueId)) {
                this.uniqueId = uniqueId
            }
            // The web id from the payload is stored as read, even when it is 0 or less.
            idWeb = id
            sincronizado = 0
            // Whitespace around the name is trimmed, so " food " is stored as "food".
            nome =
                from.get("nome").getStringOrDefault().trim()
            // An active record is stored locally with ativo = 0
            ativo = if (from.get("ativo").getBooleanOrFalse()) 0 else 1
        }
    }
}
