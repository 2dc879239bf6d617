/*
 * Bundle initializer that writes the string "dialog" under the key "source".
 */
package br.com.lanvato.views.activities

import android.os.Bundle

internal object DialogSourceInitializer : (Bundle) -> Unit {

    override fun invoke(v: Bundle) = v.putString("source", "dialog")
}
