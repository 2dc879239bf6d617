package app.settings

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * A context whose resources use the app's chosen locale (see AppSettings.currentLocale), for
 * attachBaseContext. The locale also becomes the default, so number and date formats follow it.
 * A null or empty locale leaves the context as it is.
 */
class LocaleContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        @JvmStatic
        fun wrap(context: Context, locale: Locale?): ContextWrapper {
            if (locale == null || locale.language.isEmpty()) return LocaleContextWrapper(context)
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            return LocaleContextWrapper(context.createConfigurationContext(configuration))
        }

        /** The locale given as a language tag such as "pt-BR". */
        @JvmStatic
        fun wrap(context: Context, languageTag: String?): ContextWrapper =
            wrap(context, languageTag?.takeIf { it.isNotEmpty() }?.let { Locale.forLanguageTag(it) })
    }
}
