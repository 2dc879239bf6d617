/*
 * Narrows the generic entity store to integration entities keyed by Int.
 */
package domain.repository

import app.result.EntityStore
import integration2.IntegrationEntity

interface IntegrationEntityStore : EntityStore<Int, IntegrationEntity>
