/*
 * Defines a container of extras, keyed by type, backed by a shared map; Empty returns null for
 * every key.
 */
package viewmodel

abstract class CreationExtras {
    interface Key<T>
    val map: MutableMap<Key<*>, Any?> = mutableMapOf()
    abstract fun <T : Any?>get(key: CreationExtras.Key<T>): T?
    object Empty : CreationExtras() {
        override fun <T : Any?> get(key: Key<T>): T? {
            return null
        }
    }
}
