/*
 * Declares a suspending, argument-free task run through execute().
 */
package app.budget

interface MonthlyBudgetUpdateTask {
    suspend fun execute()
}
