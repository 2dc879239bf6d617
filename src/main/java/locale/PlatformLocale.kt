/*
 * Adapts java.util.Locale to AsyncTaskRunner, reporting its BCP 47 language tag.
 */
package locale

import java.util.Locale

/**
 * Wraps a java.util.Locale.
 */
class PlatformLocale(val javaLocale: Locale) : AsyncTaskRunner {
    override fun languageTag(): String = javaLocale.toLanguageTag()
}
