/*
 * Defines the built-in income category types and builds an IncomeCategory for each, in the same
 * pattern as CategoryType. Each constant pairs an id, icon and color with one string resource.
 * createRevenue names the result in the current locale and stores the id in tipoDaReceita, while
 * getLabels returns that string in all locales. The companion applies these methods to every
 * constant and checks raw ids against constant ids.
 */
package app.domain2

import android.content.Context
import app.extensions.getStringsInAllLocales
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory

/**
 * The ids 1 to 4 are numbered apart from CategoryType's, so the same name can carry another
 * number: REAJUSTE is 1 here but 2 there, and ESTORNO is 3 here but 1 there.
 */
enum class RevenueType(val id: Int, val icon: Int, val color: Int) {
    REAJUSTE(1, 106, 3) {
        override fun createRevenue(context: Context): IncomeCategory {
            val revenue = IncomeCategory(context.getString(R.string.reajuste))
            revenue.cor = color
            revenue.icon = icon
            revenue.sincronizado = 0
            // tipoDaReceita carries the constant's id, which is the number the companion checks
            // compare against.
            revenue.tipoDaReceita = id
            return revenue
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.reajuste)
    },
    TRANSFERENCIA_ENTRADA(2, 9, 3) {
        override fun createRevenue(context: Context): IncomeCategory {
            val revenue = IncomeCategory(context.getString(R.string.transferencia_entrada_categoria))
            revenue.cor = color
            revenue.icon = icon
            revenue.sincronizado = 0
            revenue.tipoDaReceita = id
            return revenue
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.transferencia_entrada_categoria)
    },
    ESTORNO(3, 9, 5) {
        override fun createRevenue(context: Context): IncomeCategory {
            val revenue = IncomeCategory(context.getString(R.string.estorno))
            revenue.cor = color
            revenue.icon = icon
            revenue.sincronizado = 0
            revenue.tipoDaReceita = id
            return revenue
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.estorno)
    },
    RENDIMENTO(4, 13, 3) {
        override fun createRevenue(context: Context): IncomeCategory {
            val revenue = IncomeCategory(context.getString(R.string.rendimento))
            revenue.cor = color
            revenue.icon = icon
            revenue.sincronizado = 0
            revenue.tipoDaReceita = id
            return revenue
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.rendimento)
    },
    ;

    abstract fun createRevenue(context: Context): IncomeCategory

    abstract fun getLabels(context: Context): List<String>

    /**
     * isTransferInCategory is true only for 0 or TRANSFERENCIA_ENTRADA's id 2, so 2 gives true and
     * 4 gives false.
     */
    companion object {
        // An id of 0 is accepted by both checks
        fun isTransferInCategory(id: Int) =
            id == 0 || listOf(TRANSFERENCIA_ENTRADA).find { it.id == id } != null

        // False only for RENDIMENTO's id 4; 0, every other listed id and any unknown id all give
        // true.
        fun isNotYieldType(id: Int) =
            id == 0 || listOf(RENDIMENTO).find { it.id == id } == null

        // Appends each constant's labels to one list in declaration order and keeps repeats.
        fun getAllLabels(context: Context) =
            values().fold(mutableListOf<String>()) { acc, it ->
                acc.addAll(it.getLabels(context))
                acc
            }

        // Returns four fresh IncomeCategory objects, one per constant, in declaration order.
        fun createAllRevenues(context: Context): Collection<IncomeCategory> =
            values().map { it.createRevenue(context) }
    }
}
