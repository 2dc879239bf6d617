/*
 * Contract for one action run with an Android Context and a Bundle.
 */
package integration.action

import android.content.Context
import android.os.Bundle

interface IntegrationAction {
    fun execute(context: Context, bundle: Bundle)
}
