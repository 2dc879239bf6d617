/*
 * Defines the built-in expense category types and builds a Category model for each. Every constant
 * pairs a numeric id, icon and color with one string resource. createCategory names the Category
 * in the context's current locale, while getLabels returns that same string in all locales. The
 * companion runs these methods over every constant in declaration order to seed all categories or
 * gather every label. It also checks a raw id against a constant's id.
 */
package app.domain2

import android.content.Context
import app.extensions.getStringsInAllLocales
import app.model.Category
import br.com.galdator.controller.R

/**
 * The ids 1 to 7 are unique within this enum and feed both virtualFlag and the companion checks;
 * icon and color are plain ints copied as they are.
 */
enum class CategoryType(val id: Int, val icon: Int, val color: Int) {
    /**
     * Each constant repeats the same build steps; only its string resource and its three
     * constructor numbers differ.
     */
    ESTORNO(1, 9, 3) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.estorno))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            // virtualFlag carries the type's id, which links the Category back to this constant;
            // for ESTORNO that is 1.
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.estorno)
    },
    REAJUSTE(2, 106, 5) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.reajuste))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.reajuste)
    },
    CREDITO(3, 9, 3) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.credito_categoria))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.credito_categoria)
    },
    FATURA_PARCIAL(4, 4, 1) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.fatura_parcial_categoria))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.fatura_parcial_categoria)
    },
    REAJUSTE_FATURA(5, 9, 10) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.reajuste_fatura))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.reajuste_fatura)
    },
    PAGAMENTO_RECEBIDO(6, 4, 4) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.pagamento_recebido))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.pagamento_recebido)
    },
    TRANSFERENCIA_SAIDA(7, 9, 5) {
        override fun createCategory(context: Context): Category {
            val category = Category(context.getString(R.string.transferencia_saida_categoria))
            category.cor = color
            category.icon = icon
            category.sincronizado = 0
            category.virtualFlag = id
            return category
        }

        override fun getLabels(context: Context) =
            context.getStringsInAllLocales(R.string.transferencia_saida_categoria)
    };

    abstract fun createCategory(context: Context): Category

    /**
     * Each override returns getStringsInAllLocales for the same string resource that
     * createCategory uses for the name.
     */
    abstract fun getLabels(context: Context): List<String>

    /**
     * isTransferOutCategory is true only for 0 or TRANSFERENCIA_SAIDA's id, so 7 gives true and 3
     * gives false; the one-element list search acts as a direct id comparison.
     */
    companion object {
        // An id of 0 is accepted by both checks
        fun isTransferOutCategory(id: Int) =
            id == 0 || listOf(TRANSFERENCIA_SAIDA).find { it.id == id } != null

        // True for 0 and for every id other than PAGAMENTO_RECEBIDO's 6: 6 gives false, 4 gives
        // true, and an unknown id such as 99 also gives true.
        fun isNotPaymentReceived(id: Int) =
            id == 0 || listOf(PAGAMENTO_RECEBIDO).find { it.id == id } == null

        // Starts from one empty mutable list and appends each constant's labels in declaration
        // order, then returns that list; repeated labels are kept, not merged.
        fun getAllLabels(context: Context) =
            CategoryType.values().fold(mutableListOf<String>()) { acc, it ->
                acc.addAll(it.getLabels(context))
                acc
            }

        // Builds one new Category per constant, seven in all, in declaration order; nothing is
        // cached, so each call yields fresh objects.
        fun createAllCategories(context: Context): List<Category> =
            CategoryType.values().map { it.createCategory(context) }
    }
}
