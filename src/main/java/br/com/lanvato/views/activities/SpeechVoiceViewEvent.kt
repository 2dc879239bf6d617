/*
 * Bundle extension lambda putting fixed content_type and view_location string values.
 */
package br.com.lanvato.views.activities

import android.os.Bundle

private val addSpeechVoiceParams: Bundle.() -> Unit = {
    putString("content_type", "speech_voice")
    putString("view_location", "form_despesa")
}
