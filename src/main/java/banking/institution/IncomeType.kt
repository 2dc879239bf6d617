/*
 * Lists the fixed income categories and turns each into an IncomeCategory with a localized title,
 * icon id and color id.
 */
package banking.institution

import android.content.Context
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory

enum class IncomeType(
    val colorId: Int,
    val iconId: Int
) {
    Salary(
        colorId = 1,
        iconId = 9
    ),
    Gift(
        colorId = 2,
        iconId = 10
    ),
    Investments(
        colorId = 3,
        iconId = 11
    ),
    Awards(
        colorId = 4,
        iconId = 12
    ),
    Others(
        colorId = 5,
        iconId = 13
    );

    companion object {
        fun getIncomeTypes(context: Context): List<IncomeCategory> = IncomeType.values().map { type ->
            IncomeCategory(type.getTitle(context)).apply {
                setIcon(type.iconId)
                setCor(type.colorId)
            }
        }
    }

    fun getTitle(context: Context): String {
        // Titles are looked up by ordinal, so the array order must match the enum order; e.g. Gift
        // (ordinal 1) takes the second entry.
        val titles = context.resources.getStringArray(R.array.initial_income_types)
        return titles[ordinal]
    }

}
