/*
 * Gathers the API module and the integration module into a single list.
 */
package app.koin2

import app.api.module
import app.persistence.getIntegrationModule

val modules = listOf(
    module,
    getIntegrationModule()
)
