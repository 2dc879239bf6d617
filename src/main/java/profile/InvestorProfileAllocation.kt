package profile

/**
 * The allocation that each investor profile (app.profile.InvestorProfileLevel's number) is shown
 * as a recommendation, in percent of the portfolio.
 */
enum class InvestorProfileAllocation(val fixedIncome: Float, val variableIncome: Float, val multimarket: Float) {
    CONSERVADOR(80f, 5f, 15f),
    MODERADO(60f, 20f, 20f),
    ARROJADO(30f, 50f, 20f);

    companion object {
        @JvmStatic
        fun forProfile(profile: Int): InvestorProfileAllocation = values()[profile.coerceIn(1, values().size) - 1]
    }
}
