/*
 * Declares a suspending operation that migrates the user and returns nothing.
 */
package authentication.datasource

interface AuthMigrateDataSource {
    suspend fun migrateUser()
}
