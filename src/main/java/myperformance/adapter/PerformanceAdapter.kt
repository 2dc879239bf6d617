/*
 * Feeds a RecyclerView with monthly performance cards: a loading placeholder, an empty-state
 * message, and four data cards for saving, most-used category, other categories and monthly
 * balance. updateItems replaces the whole list. getItemViewType reads each item's type, and
 * onCreateViewHolder maps that number to a holder class; onBindViewHolder then hands the item and
 * the listener to that holder's bindView. The four data cards share one shell layout and each
 * swaps its own tagged content view into the shell's frame. Every card reads the adapter's month
 * and year, and each share action also passes mostUsedCategory, which only the most-used-category
 * holder writes, so its value depends on which cards have been bound so far.
 */
package myperformance.adapter

import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import br.com.lanvato.data.model.myPerformance.DiscountCoupon
import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList
import br.com.lanvato.data.model.myPerformance.PerformanceItem
import br.com.lanvato.data.model.myPerformance.StatusItem
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.views.activities.AccountBalanceActivity
import br.com.lanvato.views.activities.MonthlyBalanceActivity
import app.state.ColorPalette
import com.google.android.material.button.MaterialButton
import app.extensions.inflate
import app.extensions.logEvent
import app.extensions.setImageRes
import app.extensions.setVisible
import app.extensions.show
import app.data.CurrencyUtils
import app.ui3.formatPercent
import app.ui3.monthNumber
import app.ui3.previousMonth
import app.ui3.today
import app.ui3.yearNumber
import app.util2.CardFlagIcons
import app.util2.DashboardCards
import kotlinx.android.synthetic.main.recycler_item_card_performance_category_most_used.view.ivTransactionIcon
import kotlinx.android.synthetic.main.recycler_item_card_performance_category_most_used.view.tvContent
import kotlinx.android.synthetic.main.recycler_item_card_performance_category_others.view.ivCategory1
import kotlinx.android.synthetic.main.recycler_item_card_performance_category_others.view.ivCategory2
import kotlinx.android.synthetic.main.recycler_item_card_performance_category_others.view.ivCategory3
import kotlinx.android.synthetic.main.recycler_item_my_performance_card.view.*
import kotlinx.android.synthetic.main.recycler_item_performance_shimmer_loading.view.shimmer
import app.util2.DateUtils
import app.ui3.boldRange
import app.ui3.colorRange
import app.ui3.concatAll
import app.ui3.relativeSize
import app.ui3.toSpannable
/**
 * The listener may be null; holders reach it only through safe calls and type checks, so a null
 * listener turns taps into no-ops apart from the analytics events some share buttons log.
 */
class PerformanceAdapter(
    context: Context,
    private val listener: PerformanceAdapterListener?
) : RecyclerView.Adapter<PerformanceAdapter.PerformanceViewHolder>() {

    /**
     * Built once from the constructor context and used by the holders to inflate each card's inner
     * content view.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Owned by the adapter and changed only by updateItems, which copies the caller's elements in,
     * so later changes to the caller's list don't reach the adapter.
     */
    private val items = mutableListOf<PerformanceItem>()

    /**
     * Null until a most-used-category card has been bound; updateItems doesn't reset it, so it
     * keeps the old category even if a new list has no such card.
     */
    private var mostUsedCategory: MyPerformanceCategory? = null

    /**
     * Holders only call these after checking that the ItemClickListener they got is of this type,
     * so a listener that implements only ItemClickListener receives none of these callbacks.
     */
    interface PerformanceAdapterListener : ItemClickListener {
        fun onCouponClick(discountCoupon: DiscountCoupon)
        /**
         * Receives the adapter's month and year as read at tap time, the cached most-used category
         * and the item behind the tapped card.
         */
        fun onShareClick(month: Int, year: Int, mostUsedCategory: MyPerformanceCategory?, performanceItem: PerformanceItem)
        /**
         * The number is the DashboardCards id of the tapped card; this adapter sends 2, 6 or 15.
         */
        fun onAddToDashboard(tipoUltimosResultados: Int)
        /**
         * Reached only from a share button that styleButton drew in its unselected state, in place
         * of onShareClick.
         */
        fun onAddClick()
    }

    /**
     * Public so the host can change the shown month. Labels pick up a change only on the next
     * bind, but the share and graphics lambdas read these properties at tap time, not a copy.
     */
    var month = today().previousMonth().monthNumber
    var year = today().previousMonth().yearNumber

    /**
     * Lazy, so the shared preferences are opened only when a card first checks its dashboard flag.
     */
    private val preferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }

    /**
     * The selected branch leaves the click listener alone, so the share listener set just before
     * stays in place; the unselected branch overwrites it. Callers must set the share listener
     * first, or the share listener would replace the add action.
     */
    private fun styleButton(button: MaterialButton, selected: Boolean){
        if(selected){
            button.setStrokeColorResource(R.color.color_dialog)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.color_dialog))
            button.setIconTintResource(R.color.color_dialog)
            button.setBackgroundColor(ContextCompat.getColor(button.context,R.color.transparent))
        }else{
            button.setStrokeColorResource(R.color.grey_600)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.branco))
            button.setIconTintResource(R.color.branco)
            button.setBackgroundColor(ContextCompat.getColor(button.context,R.color.grey_600))
            // Replaces the share action while there is nothing to share
            button.setOnClickListener {
                listener?.onAddClick()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PerformanceViewHolder {
        // Inflated on every call; types 2 to 5 wrap this shell, while types 0 and 1 use their own
        // layouts and leave it unused.
        val view = parent.inflate(R.layout.recycler_item_my_performance_card, false)
        // Any type other than 0 to 5 throws, so every PerformanceItem type must be one of these
        // numbers.
        return when (viewType) {
            0 ->
                EmptyViewHolder(parent.inflate(R.layout.recycler_item_my_performance_empty, false))
            1 ->
                ShimmerViewHolder(parent.inflate(R.layout.recycler_item_performance_shimmer_loading, false))
            2 ->
                SavingViewHolder(view)
            3 ->
                MostUsedCategoryViewHolder(view)
            4 ->
                OtherCategoriesViewHolder(view)
            5 ->
                MonthlyBalanceViewHolder(view)
            else -> throw Exception("viewType not defined")
        }
    }

    fun updateItems(categories: List<PerformanceItem>) {
        items.clear()
        items.addAll(categories)

        // No diffing: every visible holder rebinds, even for cards whose data did not change.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The item's type field serves as the view type, so it must match the numbers handled in
        // onCreateViewHolder.
        return items[position].type
    }

    override fun onBindViewHolder(holder: PerformanceViewHolder, position: Int) {
        // The same adapter listener goes to every holder; holders capture it and the item in their
        // click lambdas.
        holder.bindView(items[position], listener)
    }

    /**
     * Common base so onCreateViewHolder can return any holder; bindView comes from BaseViewHolder.
     */
    open class PerformanceViewHolder(itemView: View) : BaseViewHolder<PerformanceItem>(itemView){

    }
    /**
     * Binds type 5; the cast below throws if an item of type 5 is not a MonthlyBalance.
     */
    inner class MonthlyBalanceViewHolder(itemView: View) :
        PerformanceViewHolder(itemView) {
        override fun bindView(item: PerformanceItem, listener: ItemClickListener?) {

            // The card container is shared by all card types; reuse its content only when it has this card's tag
            var view = this.itemView.frame.getChildAt(0)
            // An empty frame means a freshly created shell, so the content view is added and
            // tagged.
            if (view == null) {
                view = inflater.inflate(R.layout.recycler_item_card_performance_monthly_balance, null)
                view.tag = "view_monthly_balance"
                itemView.frame.addView(view)
            }
            // A recycled shell may still hold another card's content; the tag check swaps it out
            // so the lookups below find the monthly balance layout.
            if (view.tag != "view_monthly_balance") {
                view = inflater.inflate(R.layout.recycler_item_card_performance_monthly_balance, null)
                view.tag = "view_monthly_balance"

                itemView.frame.removeAllViews()
                itemView.frame.addView(view)
            }

            val monthlyBalance = item as MonthlyBalance

            itemView.tvTitle.text = context.getString(R.string.balanco_mensal)
            itemView.button_open_graphics.text = context.getString(R.string.see_monthly_balance)
            itemView.group_title.setVisible(true)
            itemView.line_no_title.setVisible(false)
            // A recycled shell may come from a category card whose coupon made this button
            // clickable.
            itemView.btnAddAlert.isClickable = false

            itemView.share_button.setOnClickListener {
                listener?.let {
                    if(listener is PerformanceAdapterListener) {
                        listener.onShareClick(month, year, mostUsedCategory, item)
                    }
                }
                logEvent("MY_PERFORMANCE_ACTION"){
                    putString("my_p_shared", "OTHER_CATEGORIES")
                }
            }

            // Active only when the last-month figure is above zero; zero, negative or null gives
            // the unselected look and the add action. Placed after the share listener so that case
            // can replace it.
            styleButton(itemView.share_button, (monthlyBalance.lastMonthEconomy ?: 0.0) > 0.0)

            // The stored flag for card 6 defaults to whether that card is required, so a required
            // card counts as already added and its button stays hidden.
            val addedInDashboard = preferences.getBoolean(DashboardCards.getCardKey(6), DashboardCards.isCardRequired(6))
            itemView.btn_add_on_dashboard.setVisible(!addedInDashboard)
            // addedInDashboard is captured at bind time, so a tap made after the preference
            // changes but before a rebind still follows the old value.
            itemView.btn_add_on_dashboard.setOnClickListener {
                if(!addedInDashboard){
                    listener?.let {
                        if(listener is PerformanceAdapterListener) listener.onAddToDashboard(6)
                    }
                }
            }

            // Synthetic lookups on the content view search only inside it, unlike the itemView
            // lookups above, which hit the shell's header.
            val tvTitle = view.tvTitle
            val tvContent = view.tvContent

            val colorGray = ContextCompat.getColor(view.context, R.color.color_text_alpha)

            val monthName = DateUtils.getMonthName(month, view.context)
            // A null figure counts as 0, so zero or missing shows the "more than" wording and only
            // a negative value shows "less than". For 0.0 the text says "more than" while the
            // share button above is unselected.
            val type = if((monthlyBalance.lastMonthEconomy?:0.0) >=0){
                view.context.getString(R.string.x_more_than, monthlyBalance.lastMonthEconomy.formatPercent()).boldRange().relativeSize(1.1f)
            }else{
                view.context.getString(R.string.x_less_than, monthlyBalance.lastMonthEconomy.formatPercent()).boldRange().relativeSize(1.1f)
            }

            // Four spans: a grey lead-in with the month name, the bold balance, the bold
            // comparison and a grey tail. A null balance leaves only a space, the comma and the
            // line break in the bold part.
            tvTitle.text = listOf(
                view.context.getString(R.string.in_x_your_monthly_balance_was, monthName).colorRange(colorGray),
                " ${monthlyBalance.balance?.let { CurrencyUtils.toBigDecimal(it) }?.let { CurrencyUtils.formatWithOptionalSymbol(it) } ?: ""}, \n".boldRange().relativeSize(1.1f),
                type,
                view.context.getString(R.string.than_last_month).colorRange(colorGray)
            ).concatAll()

            tvContent.text = listOf(
                view.context.getString(R.string.youve_spent).colorRange(colorGray),
                " ${monthlyBalance.recurringExpenses.formatPercent()} ".boldRange().relativeSize(1.1f),
                view.context.getString(R.string.of_your_incomes_in_recurring_expenses).colorRange(colorGray)
            ).concatAll()

            // The month and year are read when tapped and sent under the extras mes and ano.
            itemView.button_open_graphics.setOnClickListener {
                Intent(view.context, MonthlyBalanceActivity::class.java).apply {
                    putExtra("mes", month)
                    putExtra("ano", year)
                }.run{
                    view.context.startActivity(this, null)
                }

            }

        }

    }
    /**
     * Binds type 3, and it is the only holder that writes mostUsedCategory.
     */
    inner class MostUsedCategoryViewHolder(itemView: View) :
        PerformanceViewHolder(itemView) {
        override fun bindView(item: PerformanceItem, listener: ItemClickListener?) {
            val category = item as MyPerformanceCategory

            var view = this.itemView.frame.getChildAt(0)
            if (view == null) {
                view = inflater.inflate(R.layout.recycler_item_card_performance_category_most_used, null)
                view.tag = "view_category"
                itemView.frame.addView(view)
            }
            // Same tag swap as the other cards, so a recycled shell from another type gets this
            // layout.
            if (view.tag != "view_category") {
                view = inflater.inflate(R.layout.recycler_item_card_performance_category_most_used, null)
                view.tag = "view_category"

                itemView.frame.removeAllViews()
                itemView.frame.addView(view)
            }

            itemView.tvTitle.text = context.getString(R.string.categorias)
            itemView.button_open_graphics.text = context.getString(R.string.see_expenses_by_category)
            itemView.group_title.setVisible(true)
            itemView.line_no_title.setVisible(false)
            // The coupon decides whether the alert button shows. INVISIBLE rather than GONE keeps
            // the space these views take in the layout.
            if(category.discoutCoupon != null) {
                itemView.btnAddAlert.visibility = View.VISIBLE
                itemView.iconInfo.visibility = View.VISIBLE
                itemView.btnAddAlert.isClickable = true
                itemView.btnAddAlert.setOnClickListener {
                    // Reads the coupon from the item again at tap time and does nothing if it has
                    // become null.
                    category.discoutCoupon?.run {
                        listener?.let {
                            if(listener is PerformanceAdapterListener) listener.onCouponClick(this)
                        }
                    }
                }

            }else{
                itemView.btnAddAlert.visibility = View.INVISIBLE
                itemView.iconInfo.visibility = View.INVISIBLE
                itemView.btnAddAlert.isClickable = false
            }
            // mostUsedCategory is read at tap time, so this sends the category from the latest
            // most-used bind.
            itemView.share_button.setOnClickListener {
                listener?.let {
                    if(listener is PerformanceAdapterListener){
                        listener.onShareClick(month, year, mostUsedCategory, item)
                    }
                }
                logEvent("MY_PERFORMANCE_ACTION"){
                    putString("my_p_shared", "HIGHER_CATEGORY")
                }
            }

            // Card 2 follows the same rule as the other cards: required means it counts as added
            // and the button is hidden.
            val addedInDashboard = preferences.getBoolean(DashboardCards.getCardKey(2), DashboardCards.isCardRequired(2))
            itemView.btn_add_on_dashboard.setVisible(!addedInDashboard)
            itemView.btn_add_on_dashboard.setOnClickListener {
                if(!addedInDashboard){
                    listener?.let {
                        if(listener is PerformanceAdapterListener) listener.onAddToDashboard(2)
                    }
                }
            }

            val tvTitle = view.tvTitle
            val tvContent = view.tvContent
            val ivCategory = view.ivTransactionIcon

            val colorGray = ContextCompat.getColor(view.context, R.color.color_text_alpha)

            // Set on every bind. Share buttons of cards bound earlier read the property only when
            // tapped, so they see this value too.
            mostUsedCategory = category

            val part1 = view.context.getString(R.string.your_most_used_category_this_month_is)
            // A null name leaves just a space and the period in the bold part.
            val part2 = " ${category.name ?: ""}.".boldRange().relativeSize(1.2f)
            tvTitle.text = listOf(part1.colorRange(colorGray), part2).concatAll()
            val part4 = view.context.getString(R.string.youve_spent).colorRange(colorGray)
            val part5 = " ${category.revenuePercentage.formatPercent()} ".boldRange().relativeSize(1.2f)
            val part6 = view.context.getString(R.string.of_your_income_in_this_category).colorRange(colorGray)
            val part7 = " ${category.averageSpend.formatPercent()}.".boldRange().relativeSize(1.2f)
            // Content reads the spent phrase, then the revenue percentage, the income phrase and
            // the average spend, with the figures bold and enlarged.
            tvContent.text = listOf(part4, part5, part6, part7).concatAll()

            // A null icon id or color falls back to 0 before lookup; what 0 maps to is decided by
            // CardFlagIcons and ColorPalette.
            val icon = CardFlagIcons.getIconResId(view.context, category.categoryIcon?:0)
            ivCategory.setImageRes(icon)

            // The color goes through a palette index and back to a color resource, then is drawn
            // as a filled circle behind the icon.
            val colorId = ColorPalette.indexOfColor(category.categoryColor?:0)
            view.ivTransactionIcon.background =
                BitmapDrawable(resources, ColorPalette.createCircleBitmap(ContextCompat.getColor(view.context, ColorPalette.colorResIdForIndex(colorId))))

            // Opens the expense chart for the month and year read at tap time, under the same
            // extra names as the monthly balance card.
            itemView.button_open_graphics.setOnClickListener {

                Intent(view.context, ExpenseChartActivity::class.java).apply {
                    putExtra("mes", month)
                    putExtra("ano", year)
                }.run {
                    view.context.startActivity(this, null)
                }
            }
        }



    }
    /**
     * Binds type 2, whose item must be a MonthlySaving.
     */
    inner class SavingViewHolder(itemView: View) :
        PerformanceViewHolder(itemView) {
        override fun bindView(item: PerformanceItem, listener: ItemClickListener?) {
            val monthlySaving = item as MonthlySaving
            var view = this.itemView.frame.getChildAt(0)
            if (view == null) {
                view = inflater.inflate(R.layout.recycler_item_card_saving, null)
                view.tag = "view_saving"
                itemView.frame.addView(view)
            }
            if (view.tag != "view_saving") {
                view = inflater.inflate(R.layout.recycler_item_card_saving, null)
                view.tag = "view_saving"

                itemView.frame.removeAllViews()
                itemView.frame.addView(view)
            }

            itemView.tvTitle.text = context.getString(R.string.saving)
            itemView.button_open_graphics.text = context.getString(R.string.see_balance_projection)
            itemView.group_title.setVisible(true)
            itemView.line_no_title.setVisible(false)
            itemView.btnAddAlert.isClickable = false
            itemView.share_button.setOnClickListener {
                // The nullable type check also passes for a null listener, so the event is still
                // logged while the safe call skips the callback. A listener of another type skips
                // both.
                if(listener is PerformanceAdapterListener?) {
                    listener?.onShareClick(month, year, mostUsedCategory,item)
                    logEvent("MY_PERFORMANCE_ACTION"){
                        putString("my_p_shared", "SAVING")
                    }
                }
            }

            // Selected only for a saving above zero, so a zero or null saving gets the add action
            // instead of sharing.
            styleButton(itemView.share_button, (monthlySaving.economy ?: 0.0) > 0.0)

            // Card 15 follows the same dashboard rule as the other cards.
            val addedInDashboard = preferences.getBoolean(DashboardCards.getCardKey(15), DashboardCards.isCardRequired(15))
            itemView.btn_add_on_dashboard.setVisible(!addedInDashboard)
            itemView.btn_add_on_dashboard.setOnClickListener {
                if(!addedInDashboard){
                    listener?.let {
                        if(listener is PerformanceAdapterListener) listener.onAddToDashboard(15)
                    }
                }
            }

            val tvTitle = view.tvTitle

            val colorGray = ContextCompat.getColor(view.context, R.color.color_text_alpha)

            val monthName = DateUtils.getMonthName(month, view.context)
            // A null saving counts as 0, and 0 counts as saved here, because this test uses >=
            // while the button style uses >.
            val monthTitleMessage = if((monthlySaving.economy ?: 0.0) >= 0.0){
                view.context.getString(R.string.in_x_youve_saved, monthName)
            } else {
                view.context.getString(R.string.in_x_youve_spent, monthName)
            }.colorRange(colorGray)

            // Pairs with the message above: saved goes with of_your_incomes, spent goes with
            // more_than_your_incomes.
            val value = if((monthlySaving.economy ?: 0.0) >= 0.0){
                view.context.getString(R.string.of_your_incomes)
            }else{
                view.context.getString(R.string.more_than_your_incomes)
            }.colorRange(colorGray)

            // Built on every bind but used only in the longer title below.
            val percent = view.context.getString(R.string.x_more_than, monthlySaving.lastMonthEconomy.formatPercent()).boldRange().relativeSize(1.2f)

            // For example, economy 0.2 with lastMonthEconomy 0.1 gives the six-part title with the
            // comparison to last month. Economy 0.2 with lastMonthEconomy 0 or null, or economy 0,
            // gives the three-part title.
            tvTitle.text = if((monthlySaving.lastMonthEconomy ?: 0.0) > 0.0 && (monthlySaving.economy ?: 0.0) > 0.0){
                listOf(
                    monthTitleMessage,
                    " ${monthlySaving.economy?.formatPercent()} ".boldRange().relativeSize(1.2f),
                    value,
                    ", ".colorRange(colorGray),
                    percent,
                    view.context.getString(R.string.than_last_month).colorRange(colorGray)
                ).concatAll()
            } else {
                listOf(
                    monthTitleMessage,
                    " ${monthlySaving.economy?.formatPercent()} ".boldRange().relativeSize(1.2f),
                    value
                ).concatAll()
            }
            // Unlike the other cards, this one starts its screen with no month or year extras.
            itemView.button_open_graphics.setOnClickListener {
                Intent(view.context, AccountBalanceActivity::class.java).run{
                    view.context.startActivity(this, null)
                }
            }
        }
    }
    /**
     * Type 1 placeholder; the shimmer animation is started again on every bind.
     */
    inner class ShimmerViewHolder(itemView: View) :
        PerformanceViewHolder(itemView) {
        override fun bindView(item: PerformanceItem, listener: ItemClickListener?) {
            super.bindView(item, listener)

            itemView.shimmer.startShimmerAnimation()
        }
    }
    /**
     * Type 0, whose item must be a StatusItem.
     */
    inner class EmptyViewHolder(itemView: View) :
        PerformanceViewHolder(itemView) {
        override fun bindView(item: PerformanceItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            val status = (item as StatusItem).status
            // Status 1 shows the start-date message; 0 and any other value show the no-data
            // message.
            itemView.findViewById<TextView>(R.id.tvMensagemEmptyPerformance).text = when(status){
                0 -> {
                    context.getString(R.string.no_data_registered_for_this_month)
                }
                1 -> {
                    context.getString(R.string.my_performance_start_date)
                }
                else -> {
                    context.getString(R.string.no_data_registered_for_this_month)
                }

            }
        }
    }
    /**
     * Type 4, whose item must be a MyPerformanceCategoryList; the title lives in the content view,
     * not the shell header.
     */
    inner class OtherCategoriesViewHolder(itemView: View) :
        PerformanceViewHolder(itemView) {
        override fun bindView(item: PerformanceItem, listener: ItemClickListener?) {

            val categories = item as MyPerformanceCategoryList

            var view = itemView.frame.getChildAt(0)
            if (view == null) {
                view = inflater.inflate(R.layout.recycler_item_card_performance_category_others, null)
                view.tag = "view_category_others"
                itemView.frame.addView(view)
            }
            if (view.tag != "view_category_others") {
                view = inflater.inflate(R.layout.recycler_item_card_performance_category_others, null)
                view.tag = "view_category_others"

                itemView.frame.removeAllViews()
                itemView.frame.addView(view)
            }

            // This card has no dashboard or graphics action, and it shows the line used when the
            // shell has no header group.
            itemView.btn_add_on_dashboard.setVisible(false)
            itemView.group_title.setVisible(false)
            itemView.line_no_title.setVisible(true)
            itemView.button_open_graphics.setVisible(false)
            itemView.btnAddAlert.isClickable = false

            // Logs the same event value as the monthly balance card, and styleButton is never
            // called here.
            itemView.share_button.setOnClickListener {
                listener?.let{
                    if(listener is PerformanceAdapterListener) {
                        listener.onShareClick(month, year, mostUsedCategory,item)
                    }
                }
                logEvent("MY_PERFORMANCE_ACTION"){
                    putString("my_p_shared", "OTHER_CATEGORIES")
                }

            }

            val tvTitle = view.tvTitle
            val tvContent = view.tvContent

            val colorGray = ContextCompat.getColor(view.context, R.color.color_text_alpha)

            // The count is the list size, or 0 for a null list.
            val part1 = view.context.getString(R.string.your_x_other_categories, categories.list?.size?:0)
            val part2 = listOf(part1.colorRange(colorGray)).concatAll()
            tvTitle.text = part2

            // One line per category with the name, a dash and the formatted revenue percentage,
            // each enlarged to 1.3x. A null list gives null, so tvContent ends up empty.
            val htmlContent = categories.list?.map {
                val categoryName = it.name
                val categoryPercent = it.revenuePercentage.formatPercent()
                "${categoryName} - ${categoryPercent}.\n".toSpannable().relativeSize(1.3f)
            }?.concatAll()
            tvContent.text = htmlContent

            val icons = listOf(
                view.ivCategory1,
                view.ivCategory2,
                view.ivCategory3
            )
            // icons has three entries, so categories past the third get no
            // icon. Icons are only shown here, never hidden.
            categories.list?.forEachIndexed { index, category ->
                if (index >= icons.size) return@forEachIndexed
                val icon = CardFlagIcons.getIconResId(view.context, category.categoryIcon?:0)
                icons[index]?.setImageRes(icon)

                // The icon and circle background are set up the same way as on the most-used card,
                // one slot per category index.
                val colorId = ColorPalette.indexOfColor(category.categoryColor?:0)
                val bitmap = ColorPalette.createCircleBitmap(ContextCompat.getColor(view.context, ColorPalette.colorResIdForIndex(colorId)))
                icons[index]?.background = BitmapDrawable(resources, bitmap)
                icons[index]?.show()
            }
        }
    }
}
