/*
 * Contract for an advertising id: a suspending fetch and a cached read.
 */
package app.repository2

interface AdvertisingRepository {
    suspend fun fetchAdvertisingId(): String?

    fun getAdvertisingId(): String?
}
