package banking.institution

import android.content.Context
import app.extensions.getStringInLocale
import app.extensions.getStringsInAllLocales
import app.model.Category
import br.com.galdator.controller.R
import java.util.Locale

/**
 * Declaration order is the order getExpenseTypes returns. colorId and iconId are passed to
 * Category unchanged.
 */
enum class ExpenseType(
    val titleRes: Int,
    private val colorId: Int,
    private val iconId: Int
) {
    Home(
        R.string.initial_expense_type_home,
        colorId = 1,
        iconId = 7
    ),
    Education(
        R.string.initial_expense_type_education,
        colorId = 2,
        iconId = 8
    ),
    Electronics(
        R.string.initial_expense_type_electronics,
        colorId = 9,
        iconId = 41
    ),
    Leisure(
        R.string.initial_expense_type_leisure,
        colorId = 4,
        iconId = 5
    ),
    Others(
        R.string.initial_expense_type_others,
        colorId = 17,
        iconId = 13
    ),
    Restaurant(
        R.string.initial_expense_type_restaurant,
        colorId = 5,
        iconId = 1
    ),
    Health(
        R.string.initial_expense_type_health,
        colorId = 3,
        iconId = 61
    ),
    Services(
        R.string.initial_expense_type_services,
        colorId = 22,
        iconId = 37
    ),
    Supermarket(
        R.string.initial_expense_type_supermarket,
        colorId = 10,
        iconId = 30
    ),
    Transportation(
        R.string.initial_expense_type_transportation,
        colorId = 32,
        iconId = 2
    ),
    Clothing(
        R.string.initial_expense_type_clothing,
        colorId = 31,
        iconId = 3
    ),
    Travel(
        R.string.initial_expense_type_travel,
        colorId = 6,
        iconId = 14
    );

    companion object {
        fun getExpenseTypes(context: Context): List<Category> = ExpenseType.values().map {
            it.getCategory(context)
        }

        /**
         * Method to get the [ExpenseType] matching the given [name].
         *
         * **Warning**: It only compares with **Portuguese** titles.
         * */
        fun getInitialExpenseTypeByName(context: Context, name: String?): ExpenseType? {
            // Null or blank names return null without reading any resources.
            if (name == null || name.isBlank()) return null

            // Titles are always compared in pt-BR, whatever the device locale. The name must equal
            // the Portuguese string exactly, including case and spacing; no match gives null.
            val portugueseLocale = Locale("pt", "BR")
            return ExpenseType.values().firstOrNull {
                it.getTitle(context, portugueseLocale) == name
            }
        }
    }

    /**
     * The Category title follows the current locale, unlike the pt-BR lookup by name.
     */
    fun getCategory(context: Context): Category = Category(getTitle(context)).apply {
        setIcon(iconId)
        setCor(colorId)
    }

    /**
     * Get the [ExpenseType]'s title for the current locale.
     * */
    fun getTitle(context: Context): String {
        return context.getString(titleRes)
    }

    /**
     * Get the [ExpenseType]'s title for the given [locale].
     * */
    fun getTitle(context: Context, locale: Locale): String? {
        // This can be null. A null title never equals the non-null name in the lookup.
        return context.getStringInLocale(locale, titleRes)
    }

    /**
     * Get all the title variations between all locales.
     * */
    fun getTitleVariants(context: Context): List<String> {
        return context.getStringsInAllLocales(titleRes)
    }

}
