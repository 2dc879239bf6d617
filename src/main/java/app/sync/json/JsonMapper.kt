package app.sync.json

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Base of the sync converters: a model to and from the JSON of the sync endpoints.
 */
abstract class JsonMapper<M, J> {

    abstract fun fromJson(from: J): M

    abstract fun toJson(from: M): J

    /**
     * The server's date format (the one NetworkModule's Gson uses). A new instance each call,
     * since SimpleDateFormat is not thread-safe.
     */
    fun dateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    /** Ids from the server and the local database are positive; 0 or null means none. */
    protected fun isValidId(id: Int?): Boolean = id != null && id > 0

    /** An optional number from the server or the database counts as set when it is positive. */
    protected fun Int.isSet(): Boolean = this > 0

    /** An empty uniqueId and the literal text "null" count as none. */
    protected fun isValidUniqueId(uniqueId: String?): Boolean = !uniqueId.isNullOrEmpty() && uniqueId != "null"

    @JvmName("isValidUniqueIdOf")
    protected fun String?.isValidUniqueId(): Boolean = isValidUniqueId(this)

    protected fun hasUniqueId(uniqueId: String?): Boolean = isValidUniqueId(uniqueId)

    @JvmName("hasUniqueIdOf")
    protected fun String?.hasUniqueId(): Boolean = isValidUniqueId(this)
}
