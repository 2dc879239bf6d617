/*
 * Implements Expense by wrapping java.util.Locale values in PlatformLocale, and the default list
 * holds only the JVM default locale.
 */
package locale

import java.util.Locale

/**
 * Delegates to java.util.Locale.
 */
class LocaleProvider : Expense {
    override fun defaultLocales(): List<AsyncTaskRunner> =
        listOf(PlatformLocale(Locale.getDefault()))

    override fun fromLanguageTag(languageTag: String): AsyncTaskRunner =
        PlatformLocale(Locale.forLanguageTag(languageTag))
}
