/*
 * Builds a SQL select over tb_integration filtered by mode.
 */
package integration.query

import app.result.MessageError
import br.com.lanvato.entities.IntegrationMode
import java.util.Locale

/**
 * Returns all integration entities that have the given [IntegrationMode].
 */
data class IntegrationByModeQuery(
    val mode: IntegrationMode
) : MessageError {

    /**
     * Mode is compared by ordinal: the constant at index 2 yields mode = 2, so reordering
     * IntegrationMode constants changes which rows match.
     */
    override val message: String
        get() = String.format(
            Locale.US,
            "SELECT * FROM %s WHERE %s = %d",
            "tb_integration",
            "mode",
            mode.ordinal
        )

    override fun toString(): String = "GetIntegrationEntitiesByMode(mode=$mode)"
}
