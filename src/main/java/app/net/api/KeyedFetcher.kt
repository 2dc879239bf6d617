/*
 * Contract for a suspending fetch keyed by a name, returning nothing.
 */
package app.net.api

interface KeyedFetcher {
    suspend fun fetchByName(name: String)
}
