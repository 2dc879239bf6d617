/*
 * Continues a monthly reporting chain: when the previous step reports success, asks the summary
 * for investment info and hands it to a MonthlyDataCallback built from the same inputs.
 */
package br.com.lanvato.views.activities

import br.com.lanvato.models.MonthlySummary
import java.util.Calendar

internal class InvestmentInfoCallback(
    private val summary: MonthlySummary,
    private val month: String,
    private val calendar: Calendar,
    private val activity: MainActivity
) : (Boolean) -> Unit {

    override fun invoke(sent: Boolean) {
        // On failure nothing is called, so the chain ends here.
        if (sent) {
            summary.getInvestmentInfo(
                MonthlyDataCallback(
                    summary = summary,
                    month = month,
                    calendar = calendar,
                    activity = activity
                )
            )
        }
    }
}
