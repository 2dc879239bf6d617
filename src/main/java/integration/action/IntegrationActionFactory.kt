/*
 * Chooses the IntegrationAction that handles a given IntegrationEvent.
 */
package integration.action

interface IntegrationActionFactory {
    fun create(type: IntegrationEvent): IntegrationAction
}
