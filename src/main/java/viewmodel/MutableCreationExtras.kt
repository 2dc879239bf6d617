/*
 * Adds put to CreationExtras and starts from a copy of another instance's entries, so later puts
 * leave that source map unchanged.
 */
package viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> get(key: CreationExtras.Key<T>): T? = map[key] as T?

    fun <T> put(key: CreationExtras.Key<T>, value: T) {
        map[key] = value
    }
}
