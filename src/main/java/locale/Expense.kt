package locale

/** Gives the platform locales: the default ones, or one for a language tag. */
interface Expense {
    fun defaultLocales(): List<AsyncTaskRunner>

    fun fromLanguageTag(languageTag: String): AsyncTaskRunner
}
