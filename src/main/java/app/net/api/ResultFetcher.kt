/*
 * Contract for a suspending fetch with no arguments and no return value.
 */
package app.net.api

interface ResultFetcher {
    suspend fun fetchResult()
}
