package app.koin2

import app.api.module
import app.persistence.integrationModule

/**
 * Groups both modules into one list so they can be loaded together.
 */
val modules = listOf(
    module,
    integrationModule
)
