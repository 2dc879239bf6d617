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
}
