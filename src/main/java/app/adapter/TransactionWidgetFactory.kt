/*
 * Supplies the rows of a home-screen widget's collection view with the current month's expenses,
 * incomes or combined transactions, picked by the "widget_transaction_filter" preference. onCreate
 * and onDataSetChanged both run reloadData, which loads one list for a month window fixed at
 * construction and records its size and the filter it used. getCount and getViewAt read that
 * snapshot under the same instance lock. getViewAt then hands each item to one of three builders
 * that fill the same row layout: description, initials or icon over a coloured circle, an amount
 * that can be masked, date, note, status badge and card marker. Only combined-transaction rows
 * carry a click fill-in intent.
 */
package app.adapter

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.budget.CardExpenseLoader
import app.budget.IncomeListLoader
import app.budget.TransactionListBuilder
import app.data.CurrencyUtils
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.ui3.toCalendar
import app.util2.CardFlagIcons
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.models.Movement
import java.util.Locale
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.named

/**
 * KoinComponent is what lets the inject delegate below resolve the preferences from the Koin
 * container without a constructor parameter.
 */
class TransactionWidgetFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory, KoinComponent {
    /**
     * Resolved on first access using the "App" qualifier, then read again on every reload and
     * every row build, so preference changes show up the next time rows are built.
     */
    private val preferences: SharedPreferences by inject(named("App"))

    /**
     * Created on first use; transactionRepository below is built from this loader and the expense
     * loader, so the first combined reload creates all three.
     */
    private val incomeRepository by lazy { IncomeListLoader(context) }
    private val expenseRepository by lazy { CardExpenseLoader(context) }
    private val transactionRepository by lazy { TransactionListBuilder(context, expenseRepository, incomeRepository) }
    /**
     * today() is read only while the factory is being built, so every later reload queries this
     * same month window however long the factory lives.
     */
    private val startOfMonth = DateUtils.startOfMonthMillis(today().month, today().year).toLong()
    /**
     * Same fixed window as startOfMonth, taken from the end of that month.
     */
    private val endOfMonth = DateUtils.endOfMonthMillis(today().month, today().year).toLong()
    /**
     * Size of whichever list the last successful reload filled. getViewAt indexes the list for the
     * filter that reload used, kept in loadedFilter, so positions stay inside that list.
     */
    private var itemCount: Int = 0
    /**
     * Stays 0 until a reload finishes, so before that getViewAt would pick the transactions
     * branch, which matches the empty list and itemCount of 0.
     */
    private var loadedFilter: Int = 0
    /**
     * A reload replaces only the list for the filter it read, so the other two lists may still
     * hold data from an earlier reload; they are not read while loadedFilter points elsewhere.
     */
    private var transactions: List<Movement> = emptyList()
    private var incomes: List<Receita> = emptyList()
    private var expenses: List<Expense> = emptyList()

    /**
     * Builds one expense row on a fresh copy of the shared layout, so any view left unset keeps
     * the visibility declared in the layout.
     */
    private fun expenseView(
        expense: Expense,
    ): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.recycler_item_transaction_widget)
        view.setTextViewText(
            R.id.description_widget,
            expense.descricao ?: ""
        )
        // RemoteViews applies its actions in the order they were recorded, so this initials setup
        // can be overridden below. For example, sigla "AL" with icon 7 ends up showing the icon,
        // and a grouped invoice ends up with the initials cleared.
        expense.tipoDespesa?.let {
            if (it.sigla.length >= 2) {
                view.setTextViewText(R.id.transaction_initials, it.sigla)
                view.setViewVisibility(R.id.icon_transaction, View.INVISIBLE)
                view.setViewVisibility(R.id.transaction_initials, View.VISIBLE)
            }
        }
        // Grouped invoice rows ignore the expense type's colour and icon and always use palette
        // colour 4 with the card icon.
        if (expense.isFaturaAgrupada) {
            view.setTextViewText(R.id.transaction_initials, "")
            view.setViewVisibility(R.id.transaction_initials, View.INVISIBLE)
            view.setImageViewBitmap(
                R.id.background_transaction,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(4, context))
                ).toBitmap()
            )
            view.setImageViewResource(R.id.icon_transaction, R.drawable.ic_credit_card_outlined)
            view.setViewVisibility(R.id.icon_transaction, View.VISIBLE)
            view.setViewVisibility(R.id.transaction_initials, View.INVISIBLE)
        } else {
            view.setImageViewBitmap(
                R.id.background_transaction,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(expense.tipoDespesa.cor, context))
                ).toBitmap()
            )
            // An icon id above 0 takes precedence over the initials; otherwise the initials become
            // visible even if the sigla was shorter than 2 characters and no text was set.
            if (expense.tipoDespesa.icon > 0) {
                view.setImageViewResource(
                    R.id.icon_transaction,
                    CardFlagIcons.getIconResId(context, expense.tipoDespesa.icon)
                )
                view.setViewVisibility(R.id.icon_transaction, View.VISIBLE)
                view.setViewVisibility(R.id.transaction_initials, View.INVISIBLE)
            } else {
                view.setViewVisibility(R.id.icon_transaction, View.INVISIBLE)
                view.setViewVisibility(R.id.transaction_initials, View.VISIBLE)
            }
        }
        // The "widget_transaction_visible" preference defaults to true when it is absent; when
        // false, the amount is replaced by a fixed mask, while the date and description still
        // show.
        if (preferences.getBoolean("widget_transaction_visible", true)) {
            view.setTextViewText(
                R.id.tvTransactionValue,
                CurrencyUtils.formatWithOptionalSymbol(expense.valor)
            )
        } else {
            view.setTextViewText(R.id.tvTransactionValue, "******")
        }
        view.setTextViewText(
            R.id.tvTransactionDate,
            DateUtils.formatDateOrFallback(expense.dataDaDespesa)
        )
        view.setTextViewText(
            R.id.tvTransactionDescription,
            expense.observacao
        )
        // Decided by the sign of the amount, not by the row kind. For example, 50.0 is drawn in
        // the expense colour and -20.0 in the income colour.
        if (expense.valor.toDouble() >= 0.0) {
            view.setTextColor(
                R.id.tvTransactionValue, ContextCompat.getColor(
                    context,
                    R.color.color_primary_expense
                )
            )
        } else {
            view.setTextColor(
                R.id.tvTransactionValue, ContextCompat.getColor(
                    context,
                    R.color.color_primary_income
                )
            )
        }
        // A pago value of 0 gives the check icon on an income-coloured circle; every other value
        // gives the pin icon on an expense-coloured circle.
        if (expense.pago == 0) {
            view.setImageViewBitmap(
                R.id.ivTransactionStatusBackground,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_income
                        )
                    )
                ).toBitmap()
            )
            view.setImageViewResource(R.id.ivTransactionStatus, R.drawable.ic_check_outlined)
        } else {
            view.setImageViewBitmap(
                R.id.ivTransactionStatusBackground,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_expense
                        )
                    )
                ).toBitmap()
            )
            view.setImageViewResource(R.id.ivTransactionStatus, R.drawable.ic_pin_outlined)
        }
        // The card marker appears only when the expense is linked to a card record with an id
        // above 0; otherwise GONE removes it from the layout.
        if (expense.idDespesaCartao > 0) {
            view.setImageViewResource(R.id.ivTransactionCard, R.drawable.ic_credit_card_outlined)
            view.setViewVisibility(R.id.ivTransactionCard, View.VISIBLE)
        } else {
            view.setViewVisibility(R.id.ivTransactionCard, View.GONE)
        }
        return view
    }

    /**
     * Mirrors expenseView for an income, with no grouped-invoice case and no card marker.
     */
    private fun incomeView(
        income: Receita,
    ): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.recycler_item_transaction_widget)
        view.setTextViewText(
            R.id.description_widget,
            income.descricao ?: ""
        )
        income.tipoReceita?.let {
            if (it.sigla.length >= 2) {
                view.setTextViewText(R.id.transaction_initials, it.sigla)
                view.setViewVisibility(R.id.icon_transaction, View.INVISIBLE)
                view.setViewVisibility(R.id.transaction_initials, View.VISIBLE)
            }
        }
        view.setImageViewBitmap(
            R.id.background_transaction,
            BitmapDrawable(
                context.resources,
                ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(income.tipoReceita.cor, context))
            ).toBitmap()
        )
        if (income.tipoReceita.icon > 0) {
            view.setImageViewResource(
                R.id.icon_transaction,
                CardFlagIcons.getIconResId(context, income.tipoReceita.icon)
            )
            view.setViewVisibility(R.id.icon_transaction, View.VISIBLE)
            view.setViewVisibility(R.id.transaction_initials, View.INVISIBLE)
        } else {
            view.setViewVisibility(R.id.icon_transaction, View.INVISIBLE)
            view.setViewVisibility(R.id.transaction_initials, View.VISIBLE)
        }
        if (preferences.getBoolean("widget_transaction_visible", true)) {
            view.setTextViewText(
                R.id.tvTransactionValue,
                CurrencyUtils.formatWithOptionalSymbol(income.valor)
            )
        } else {
            view.setTextViewText(R.id.tvTransactionValue, "******")
        }
        view.setTextViewText(
            R.id.tvTransactionDate,
            DateUtils.formatDateOrFallback(income.dataReceita)
        )
        view.setTextViewText(
            R.id.tvTransactionDescription,
            income.observacao
        )
        // Uses the same sign rule as expenses, so a positive income amount is also drawn in the
        // expense colour.
        if (income.valor.toDouble() >= 0.0) {
            view.setTextColor(
                R.id.tvTransactionValue, ContextCompat.getColor(
                    context,
                    R.color.color_primary_expense
                )
            )
        } else {
            view.setTextColor(
                R.id.tvTransactionValue, ContextCompat.getColor(
                    context,
                    R.color.color_primary_income
                )
            )
        }
        // A situacao value of 0 gives the check badge; any other value gives the pin badge.
        if (income.situacao == 0) {
            view.setImageViewBitmap(
                R.id.ivTransactionStatusBackground,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_income
                        )
                    )
                ).toBitmap()
            )
            view.setImageViewResource(R.id.ivTransactionStatus, R.drawable.ic_check_outlined)
        } else {
            view.setImageViewBitmap(
                R.id.ivTransactionStatusBackground,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_expense
                        )
                    )
                ).toBitmap()
            )
            view.setImageViewResource(R.id.ivTransactionStatus, R.drawable.ic_pin_outlined)
        }
        // Income rows never show the card marker.
        view.setViewVisibility(R.id.ivTransactionCard, View.GONE)
        return view
    }

    /**
     * Builds a row for the combined statement. Type codes choose the icon, the amount colour and
     * the card marker, and the row's id is attached for clicks.
     */
    private fun transactionView(
        transaction: Movement,
    ): RemoteViews {
        // The fill-in intent only carries extras; Android merges it into the pending-intent
        // template that the widget sets for the whole collection.
        val intent = Intent()
        intent.putExtra(
            "br.com.lanvato.utils.LanvatoIntent.idUpdate",
            transaction.id
        )
        val view = RemoteViews(context.packageName, R.layout.recycler_item_transaction_widget)
        // The click target is limited to the description view, so taps elsewhere on the row do not
        // deliver this id.
        view.setOnClickFillInIntent(R.id.description_widget, intent)
        view.setTextViewText(
            R.id.description_widget,
            transaction.descricao ?: ""
        )
        // Initials are the first two characters upper-cased with Locale.US, so "transfer" shows
        // "TR" whatever the device language is.
        transaction.tipoMovimentacao?.let {
            if (it.length >= 2) {
                view.setTextViewText(
                    R.id.transaction_initials,
                    it.substring(0, 2).uppercase(Locale.US)
                )
                view.setViewVisibility(R.id.icon_transaction, View.INVISIBLE)
                view.setViewVisibility(R.id.transaction_initials, View.VISIBLE)
            }
        }
        // The circle colour always comes from the movement's own colour, including for types 3 and
        // 4, which override only the icon.
        val circleColor = ColorPalette.getPaletteColor(transaction.cor, context)
        // Types 3 and 4 show the transfer icon
        if (transaction.tipo == 3 || transaction.tipo == 4) {
            view.setImageViewResource(
                R.id.icon_transaction,
                R.drawable.ic_sync_variant_outlined
            )
            view.setViewVisibility(R.id.icon_transaction, View.VISIBLE)
            view.setViewVisibility(R.id.transaction_initials, View.INVISIBLE)
        } else if (transaction.icon > 0) {
            view.setImageViewResource(
                R.id.icon_transaction,
                CardFlagIcons.getIconResId(context, transaction.icon)
            )
            view.setViewVisibility(R.id.icon_transaction, View.VISIBLE)
            view.setViewVisibility(R.id.transaction_initials, View.INVISIBLE)
        }
        view.setImageViewBitmap(
            R.id.background_transaction,
            BitmapDrawable(context.resources, ColorPalette.createCircleBitmap(circleColor)).toBitmap()
        )
        // Same masking rule as the other two builders, using the same preference key and default.
        if (preferences.getBoolean("widget_transaction_visible", true)) {
            view.setTextViewText(
                R.id.tvTransactionValue,
                CurrencyUtils.formatWithOptionalSymbol(transaction.valor)
            )
        } else {
            view.setTextViewText(R.id.tvTransactionValue, "******")
        }
        view.setTextViewText(
            R.id.tvTransactionDate,
            DateUtils.formatDateOrFallback(transaction.data)
        )
        view.setTextViewText(
            R.id.tvTransactionDescription,
            transaction.observacao
        )
        // Types 1, 4 and 5 use the expense colour and every other type uses the income colour; the
        // amount's sign is not checked here.
        if (transaction.tipo == 1 ||
            transaction.tipo == 4 ||
            transaction.tipo == 5
        ) {
            view.setTextColor(
                R.id.tvTransactionValue, ContextCompat.getColor(
                    context,
                    R.color.color_primary_expense
                )
            )
        } else {
            view.setTextColor(
                R.id.tvTransactionValue, ContextCompat.getColor(
                    context,
                    R.color.color_primary_income
                )
            )
        }
        // A status of 0 gives the check badge and any other value gives the pin badge, matching
        // the other builders.
        if (transaction.status == 0) {
            view.setImageViewBitmap(
                R.id.ivTransactionStatusBackground,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_income
                        )
                    )
                ).toBitmap()
            )
            view.setImageViewResource(
                R.id.ivTransactionStatus, R.drawable.ic_check_outlined
            )
        } else {
            view.setImageViewBitmap(
                R.id.ivTransactionStatusBackground,
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(
                        ContextCompat.getColor(
                            context,
                            R.color.color_primary_expense
                        )
                    )
                ).toBitmap()
            )
            view.setImageViewResource(
                R.id.ivTransactionStatus, R.drawable.ic_pin_outlined
            )
        }
        // Only type 5 shows the card marker.
        if (transaction.tipo == 5) {
            view.setImageViewResource(R.id.ivTransactionCard, R.drawable.ic_credit_card_outlined)
            view.setViewVisibility(R.id.ivTransactionCard, View.VISIBLE)
        } else {
            view.setViewVisibility(R.id.ivTransactionCard, View.GONE)
        }
        return view
    }

    /**
     * Positions index the list of the filter that the last reload used, even if the preference
     * has changed since.
     */
    @Synchronized
    override fun getViewAt(position: Int): RemoteViews {
        // Filter: 1 = expenses, 2 = incomes, anything else = all transactions
        val filter = loadedFilter
        // position must stay below itemCount, which the same reload took from the list chosen
        // here, so the index and the list come from one snapshot.
        return when (filter) {
            1 -> expenseView(expenses[position])
            2 -> incomeView(incomes[position])
            else -> transactionView(transactions[position])
        }
    }

    /**
     * Shares the lock with reloadData, so the count the host reads always belongs to the same list
     * that getViewAt indexes.
     */
    @Synchronized
    override fun getCount(): Int = itemCount

    /**
     * Each row's id is simply its position in the current list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Returning null makes the host fall back to its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    /**
     * All three builders inflate recycler_item_transaction_widget, so one view type covers every
     * row.
     */
    override fun getViewTypeCount(): Int = 1

    override fun hasStableIds(): Boolean = true

    /**
     * Fills the snapshot when the factory is first created.
     */
    override fun onCreate() {
        reloadData()
    }

    /**
     * The widget system calls this when the widget's data is marked as changed; the reload runs
     * synchronously before the host requests the count and rows again.
     */
    override fun onDataSetChanged() {
        reloadData()
    }

    /**
     * Nothing to release, because the lists are only references that are replaced on each reload.
     */
    override fun onDestroy() = Unit

    /**
     * Loads exactly one list for the fixed month and then records its size and the filter it used.
     */
    @Synchronized
    private fun reloadData() {
        // The lists and itemCount are assigned on the calling thread before it returns.
        run {
            // If either bound cannot become a Calendar, the run block ends early and the previous
            // lists, count and filter all stay as they were.
            val start = startOfMonth.toCalendar()
            if (start == null) {
                return@run
            }
            val end = endOfMonth.toCalendar()
            if (end == null) {
                return@run
            }
            // Reads the preference fresh on each reload; a missing value gives 0, which falls
            // through to the combined statement.
            val filter = preferences.getInt("widget_transaction_filter", 0)
            when (filter) {
                1 -> {
                    // If a loader throws, the assignment never happens and loadedFilter is not
                    // updated either, so the previous snapshot remains consistent.
                    expenses = expenseRepository.loadTransactions(
                        start,
                        end,
                        0,
                        AppSettings.sortExpenses,
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        false,
                        AppSettings.groupInvoices,
                    )
                    itemCount = expenses.size
                }
                2 -> {
                    // The income query also receives AppSettings.sortExpenses for its sort
                    // setting.
                    incomes = incomeRepository.listIncomes(
                        start,
                        end,
                        0,
                        AppSettings.sortExpenses,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    )
                    itemCount = incomes.size
                }
                else -> {
                    // Receives the same arguments as the expense load, including the
                    // invoice-grouping setting.
                    transactions = transactionRepository.buildStatement(
                        start,
                        end,
                        0,
                        AppSettings.sortExpenses,
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        false,
                        AppSettings.groupInvoices,
                    )
                    itemCount = transactions.size
                }
            }
            // Set last, after the list and its count. A preference change made after this point
            // does not affect getViewAt until the next reload.
            loadedFilter = filter
        }
    }
}
