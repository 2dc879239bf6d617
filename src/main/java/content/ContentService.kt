package content

/** The checkout's content mapper, as app.di10 builds it. Nothing calls a member of it. */
class ContentData

/** The checkout's content source over its mapper, as app.di10 builds it. Nothing calls a member of it. */
class ContentService(private val mapper: ContentData)
