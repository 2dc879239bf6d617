package app.datastore.corruption

import androidx.datastore.core.CorruptionException

/**
 * Handler que relança a exceção recebida.
 */
class ThrowingCorruptionHandler<T> : androidx.datastore.core.CorruptionHandler<T> {
    /**
     * Rethrows the same exception, so no replacement value is produced and the caller sees the
     * corruption.
     */
    override suspend fun handleCorruption(ex: CorruptionException): T = throw ex
}
