/*
 * Contract for a suspending call that produces a String.
 */
package app.net.api

interface StringFetcher {
    suspend fun fetchString(): String
}
