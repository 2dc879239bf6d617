package extensions

import app.data.dao.CardDataSource
import app.model.Reminder

/**
 * The names of the tags that [links] point at (each link keeps its tag id in dia), joined with
 * ", "; links whose tag no longer exists are skipped, and no links give "".
 */
fun joinTags(links: List<Reminder>, tags: CardDataSource): String =
    links.mapNotNull { tags.findById(it.dia)?.nome }.joinToString(", ")
