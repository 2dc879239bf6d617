/*
 * Declares one suspending yes/no check that implementers answer asynchronously.
 */
package suspendaction

interface BooleanSuspendAction {
    suspend fun isAllowed(): Boolean
}
