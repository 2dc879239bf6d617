package app.datastore.corruption

import androidx.datastore.core.CorruptionException

/**
 * Handler que relança a exceção recebida.
 */
class ThrowingCorruptionHandler<T> : x2.a_2<T> {
    /**
     * Rethrows the same exception, so no replacement value is produced and the caller sees the
     * corruption.
     */
    override suspend fun a(ex: CorruptionException): T = throw ex
}
