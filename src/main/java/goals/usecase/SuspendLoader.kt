/*
 * Contract for handling a CustomEvent from within a coroutine.
 */
package goals.usecase

import banking.institution.CustomEvent

interface SuspendLoader {

    suspend fun load(event: CustomEvent)
}
