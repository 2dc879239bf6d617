package locale

/** Holds the locale provider that [AppLocale] reads. */
object CategoryCheckAdapter {
    private val localeProvider: Expense = LocaleProvider()

    fun getLocaleProvider(): Expense = localeProvider
}
