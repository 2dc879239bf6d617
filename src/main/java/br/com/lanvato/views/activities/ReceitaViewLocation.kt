/*
 * Puts "form_receita" into a bundle as the "view_location" value.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

internal val receitaViewLocation: (Bundle) -> Unit = { bundle -> bundle.putString("view_location", "form_receita") }
