/*
 * Fills a JSON array with the groupId of each loaded story, adding nothing when stories is null.
 */
package storyly.data

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.add

class GroupItemsBuilder(private val store: StorylyDataLoader) : (JsonArrayBuilder) -> Unit {
    override fun invoke(jsonArray: JsonArrayBuilder) {
        store.stories?.forEach {
            jsonArray.add(it.groupId)
        }
    }
}
