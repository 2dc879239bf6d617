package app.sync.json

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Maps a model to and from its sync JSON. Dates travel as "yyyy-MM-dd'T'HH:mm:ss", the format of
 * the rest of the sync code.
 */
abstract class JsonMapper<T, J> {

    abstract fun fromJson(from: J): T

    abstract fun toJson(from: T): J

    /** A new format each call: SimpleDateFormat is not thread-safe. */
    fun dateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    /** A uniqueId counts when it has text; the literal "null" does not. */
    fun hasUniqueId(uniqueId: String?): Boolean = !uniqueId.isNullOrEmpty() && uniqueId != "null"

    fun isValidUniqueId(uniqueId: String?): Boolean = hasUniqueId(uniqueId)

    @JvmName("receiverHasUniqueId")
    fun String?.hasUniqueId(): Boolean = hasUniqueId(this)

    @JvmName("receiverIsValidUniqueId")
    fun String?.isValidUniqueId(): Boolean = hasUniqueId(this)

    /** Ids and codes read with getIntOrDefault are 0 when missing; a set one is positive. */
    fun isValidId(id: Int?): Boolean = id != null && id > 0

    fun Int?.isSet(): Boolean = isValidId(this)
}
