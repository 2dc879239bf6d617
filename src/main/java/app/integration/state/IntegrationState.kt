/*
 * Models an integration's states as a closed set, so a when over it can be exhaustive. Cases
 * without data are singleton objects, while Counted, Failed, Linked and Connected carry values.
 */
package app.integration.state

import app.model.Category
import integration2.IntegrationCategory

sealed class IntegrationState {

    object Disconnected : IntegrationState()
    object Idle : IntegrationState()
    class Counted(val count: Int) : IntegrationState()
    object Empty : IntegrationState()
    class Failed(val errorCode: Int) : IntegrationState()
    class Linked(
        val integrationCategory: IntegrationCategory,
        val account: Category?,
        val enabled: Boolean
    ) : IntegrationState()

    class Connected(
        val integrationCategory: IntegrationCategory,
        val account: Category?
    ) : IntegrationState()
}
