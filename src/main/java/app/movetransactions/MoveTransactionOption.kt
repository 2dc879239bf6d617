/*
 * Offers two choices for moving transactions, each pairing a title and a subtitle string resource:
 * ALL uses the options_2 strings and INTEGRATED the options_1 strings.
 */
package app.movetransactions

import androidx.annotation.StringRes
import br.com.galdator.controller.R

enum class MoveTransactionOption(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int
) {

    ALL(
        titleRes = R.string.move_transactions_options_2_title,
        subtitleRes = R.string.move_transactions_options_2_subtitle
    ),

    INTEGRATED(
        titleRes = R.string.move_transactions_options_1_title,
        subtitleRes = R.string.move_transactions_options_1_subtitle
    )
}
