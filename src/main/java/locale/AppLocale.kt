/*
 * Wraps a platform locale, taken from the provider that CategoryCheckAdapter returns, built from
 * either the first default locale or a language tag. Equality, hash code and text form all use
 * only the language tag.
 */
package locale

/**
 * Wrapper Kotlin de domínio para a localidade da plataforma.
 */
class AppLocale(private val platformLocale: AsyncTaskRunner) {
    companion object {
        /**
         * Takes index zero, so an empty default list from the provider throws.
         */
        fun createDefault(): AppLocale =
            AppLocale(CategoryCheckAdapter.getLocaleProvider().defaultLocales()[0])
    }

    constructor(languageTag: String) : this(
        CategoryCheckAdapter.getLocaleProvider().fromLanguageTag(languageTag)
    )

    fun getPlatformLocale(): AsyncTaskRunner = platformLocale

    fun languageTag(): String = platformLocale.languageTag()

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is AppLocale) return false
        if (this === other) return true
        return languageTag() == other.languageTag()
    }

    override fun hashCode(): Int = languageTag().hashCode()

    override fun toString(): String = languageTag()
}
