package locale

/** A platform locale, known by its BCP 47 language tag. */
interface AsyncTaskRunner {
    fun languageTag(): String
}
