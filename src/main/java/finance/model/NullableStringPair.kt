/*
 * Two optional strings; as a plain class, two instances compare equal only when they are the same
 * object.
 */
package finance.model

class NullableStringPair(
    val first: String? = null,
    val second: String? = null
)
