/*
 * Declares one suspending action, returning nothing, for implementers to run.
 */
package suspendaction

interface UnitSuspendAction {
    suspend fun execute()
}
