package peltedor.data

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.add

class GroupItemsBuilder(private val store: PeltedorDataLoader) : (JsonArrayBuilder) -> Unit {
    override fun invoke(jsonArray: JsonArrayBuilder) {
        store.stories?.forEach {
            jsonArray.add(it.groupId)
        }
    }
}
