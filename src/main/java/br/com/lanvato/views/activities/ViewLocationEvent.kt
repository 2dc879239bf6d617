package br.com.lanvato.views.activities

import android.os.Bundle

// Tags an analytics event with the screen it was sent from.
internal object ViewLocationEvent : (Bundle) -> Unit {
  /**
   * putString overwrites any view_location already in the bundle, so this value wins.
   */
  override fun invoke(bundle: Bundle) {
    bundle.putString("view_location", "form_despesa_cartao")
  }
}
