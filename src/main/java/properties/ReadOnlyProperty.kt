/*
 * Declares the getValue operator, so implementations can act as read-only delegates.
 */
package properties

import kotlin.reflect.KProperty

interface ReadOnlyProperty<in T, out V> {

    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
