package app.extensions

import app.data.dao.CardDataSource
import app.model.Reminder

/** The names of the linked tags, comma-separated; a link whose tag is gone adds no name. */
fun toTags(links: List<Reminder>?, tags: CardDataSource): String =
    links.orEmpty().mapNotNull { tags.findById(it.tagId)?.getNome() }.joinToString(", ")
