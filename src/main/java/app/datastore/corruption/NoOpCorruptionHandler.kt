package app.datastore.corruption

import androidx.datastore.core.CorruptionException

class NoOpCorruptionHandler<T> : x2.a_2<T> {
    /**
     * Despite the name, this also rethrows; it never returns a value.
     */
    override suspend fun a(ex: CorruptionException): T = throw ex
}
