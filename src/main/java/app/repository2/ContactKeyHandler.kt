/*
 * Contract for setting a nullable contact key and adding, removing or clearing tags.
 */
package app.repository2

interface ContactKeyHandler {

    fun setContactKey(contactKey: String?)

    fun addTag(tag: String)

    fun removeTag(tag: String)

    fun clearTags()
}
