/*
 * Rethrows each DataStore corruption exception unchanged instead of supplying replacement data.
 */
package app.datastore.corruption

import androidx.datastore.core.CorruptionException

class NoOpCorruptionHandler<T> : androidx.datastore.core.CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T = throw ex
}
