/*
 * Lists the pages in order, each pairing a title and a subtitle string resource.
 */
package ignore.transaction

import br.com.galdator.controller.R

internal enum class IgnoreTransactionStep(
    val titleRes: Int,
    val subtitleRes: Int
) {
    /**
     * Declaration order sets page order, since the adapter indexes values().
     */
    STEP_1(
        R.string.ignore_transaction_step_title_1,
        R.string.ignore_transaction_step_subtitle_1
    ),
    STEP_2(
        R.string.ignore_transaction_step_title_2,
        R.string.ignore_transaction_step_subtitle_2
    ),
    STEP_3(
        R.string.ignore_transaction_step_title_3,
        R.string.ignore_transaction_step_subtitle_3
    ),
}
