package app.text.parse

import java.util.Locale

object StringUtils {
    /** text with its first character in title case for locale, e.g. "samsung" gives "Samsung". */
    @JvmStatic
    fun capitalize(text: String, locale: Locale): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
}
