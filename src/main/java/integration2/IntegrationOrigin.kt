/*
 * Pairs an IntegrationMode with the id of a parent.
 */
package integration2

import br.com.lanvato.entities.IntegrationMode

data class IntegrationOrigin(val mode: IntegrationMode, val parentId: Int)
