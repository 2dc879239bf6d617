@file:JvmMultifileClass
@file:JvmName("ContextUtilsKt")

package app.extensions

import android.content.Context
import android.content.res.Configuration
import br.com.galdator.controller.R
import app.settings.AppSettings
import java.util.Locale

/**
 * The configuration is copied, so the context's own resources keep their locale. Returns null if
 * the lookup throws.
 */
fun Context.getStringInLocale(locale: Locale, textRes: Int): String? {
    val config = Configuration(resources.configuration).apply { setLocale(locale) }
    return try {
        createConfigurationContext(config).getText(textRes).toString()
    } catch (e: Exception) {
        null
    }
}

/**
 * The language at array index i maps to localeForLanguage(i + 1), so language numbers start at 1.
 * Locales whose lookup fails are dropped, so the list can be shorter than the language array.
 */
fun Context.getStringsInAllLocales(textRes: Int): List<String> {
    return getSupportedLanguages().mapIndexed { index, _ ->
        AppSettings.localeForLanguage(index + 1)
    }.mapNotNull { locale -> getStringInLocale(locale, textRes) }
}

/**
 * The order of this array sets the language numbering used by getStringsInAllLocales.
 */
fun Context.getSupportedLanguages(): List<String> = resources.getStringArray(R.array.idiomas).toList()
