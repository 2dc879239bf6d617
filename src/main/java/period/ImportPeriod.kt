/*
 * Import periods the user can choose from. Each has a title and a subtitle string resource, and
 * the subtitle takes a formatted month/year argument.
 */
package period

import br.com.galdator.controller.R

enum class ImportPeriod(val titleRes: Int, val subTitleRes: Int) {
    PRESENT(
        titleRes = R.string.period_import_present_title,
        subTitleRes = R.string.period_import_present_subtitle
    ),
    LAST_THREE_MONTH(
        titleRes = R.string.period_import_last_three_month_title,
        subTitleRes = R.string.period_import_last_three_month_subtitle
    )
}
