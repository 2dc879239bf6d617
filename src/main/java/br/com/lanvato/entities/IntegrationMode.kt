/*
 * Lists the integration modes and derives a lowercase hyphenated code for each, so CREDIT_CARD
 * gives "credit-card".
 */
package br.com.lanvato.entities

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class IntegrationMode {
    NONE, CREDIT_CARD, ACCOUNT;

    val code get() = name.replace("_", "-").lowercase(Locale.US)
}
