/*
 * Binds a BudgetDto into a dashboard budget row. bindView first picks one header style by checking
 * flags in a fixed order: isRemaining, then isTotal, then a subcategory, then a plain category. It
 * then fills the shared texts: description, the remaining or exceeded amount, the percent,
 * used-of-total and both progress values. The helpers set only the circle, the icon or initials,
 * the progress tint and which of the category and subcategory groups is visible. Every tap logs
 * DASH_CARD_PLANNING_INTERACTED and opens MonthlyBudgetActivity, whatever row was tapped.
 */
package dashboard.cards

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.extensions.hide
import app.extensions.show
import app.extensions.tintProgressBar
import app.state.ColorPalette
import app.ui.binding.RecyclerItemBudgetBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import app.util2.CardFlagIcons
import finance.BudgetDto
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.MonthlyBudgetActivity

class BudgetViewHolder(private val binding: RecyclerItemBudgetBinding) : BaseViewHolder<BudgetDto>(binding.root) {

    override fun bindView(item: BudgetDto, listener: ItemClickListener?) {
        super.bindView(item, listener)

        // Order matters: an item flagged both isRemaining and isTotal gets the empty style. With
        // none of these flags and a null category, no helper runs, and the header keeps what the
        // previous item bound.
        if (item.isRemaining) {

            bindEmpty()

        } else if (item.isTotal) {

            bindDefaultState()

        } else if (item.category != null && item.category!!.isSubCategoria())  {

            bindSubcategory(item)
        } else if (item.category != null) {

            bindCategory(item)

        }

        binding.tvBudgetDescription.text = item.description

        // A negative remaining is shown as its absolute value after R.string.excedeu; for example,
        // -50 shows that label followed by 50 formatted. A non-negative amount follows
        // R.string.restam.
        if (CurrencyUtils.isNonNegative(item.remaining)){
            binding.tvBudgetRemaining.text = context.getString(R.string.restam) + "  " + CurrencyUtils.formatWithOptionalSymbol(item.remaining)
        } else {
            binding.tvBudgetRemaining.text = context.getString(R.string.excedeu) + "  " + CurrencyUtils.formatWithOptionalSymbol(item.remaining.abs())
        }

        binding.tvBudgetPercent.text = CurrencyUtils.formatPercent(item.percentageUsed)
        // toInt drops the fraction, so 99.9 percent used draws as 99. The secondary progress marks
        // the expected share behind the used share.
        binding.progressBarBudget.progress = item.percentageUsed.toInt()
        binding.progressBarBudget.secondaryProgress = item.percentageExpected.toInt()

        binding.tvBudgetTotalOf.text = context.getString(
            R.string.valor_de_total,
            CurrencyUtils.formatWithOptionalSymbol(item.amountUsed),
            CurrencyUtils.formatWithOptionalSymbol(item.total)
        )

        binding.root.setOnClickListener { onCardClicked(this, it) }

    }

    private fun bindCategory(item: BudgetDto) {
        binding.categoryGroup.show()
        binding.subcategoryGroup.hide()

        // A category whose cor is null falls back to R.color.azul500, which is still passed
        // through the palette lookup.
        val paletteColor = ColorPalette.getPaletteColor(item.category?.cor ?: R.color.azul500, context)
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(paletteColor))
        binding.progressBarBudget.tintProgressBar(paletteColor)
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(paletteColor))

        // An icon of null or 0 shows the initials from sigla in white. Otherwise the initials are
        // blanked and made INVISIBLE, keeping their space, and the icon is drawn white.
        if (item.category?.icon != null && item.category?.icon != 0) {
            binding.tvCategoryInitials.text = null
            binding.tvCategoryInitials.visibility = View.INVISIBLE
            binding.ivCategoryIcon.setImageResource(CardFlagIcons.getIconResId(context, item.category?.icon!!))
            binding.ivCategoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.branco), PorterDuff.Mode.SRC_IN)
        } else {
            binding.tvCategoryInitials.text = item.category?.sigla
            binding.tvCategoryInitials.visibility = View.VISIBLE
            binding.tvCategoryInitials.setTextColor(ContextCompat.getColor(context, R.color.branco))
        }
    }

    /**
     * Used for isRemaining rows: a black circle and progress tint with the home icon drawn in
     * white.
     */
    private fun bindEmpty() {
        binding.categoryGroup.show()
        binding.subcategoryGroup.hide()

        val paletteColor = ContextCompat.getColor(context, R.color.black)
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(paletteColor))
        binding.progressBarBudget.tintProgressBar(paletteColor)
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(paletteColor))

        binding.ivCategoryIcon.setImageResource(R.drawable.ic_home_outlined)
        binding.ivCategoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.branco), PorterDuff.Mode.SRC_IN)
    }

    private fun bindSubcategory(item: BudgetDto) {
        // INVISIBLE keeps the category group's space while only the subcategory circle is shown.
        binding.categoryGroup.visibility = View.INVISIBLE
        binding.subcategoryGroup.show()

        val paletteColor = ColorPalette.getPaletteColor(item.category?.cor ?: R.color.azul500, context)
        binding.progressBarBudget.tintProgressBar(paletteColor)
        binding.bgSubcategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(paletteColor))
    }

    /**
     * Used for isTotal rows: a fixed azul500 circle and progress tint with the white home icon.
     */
    private fun bindDefaultState() {
        binding.categoryGroup.show()
        binding.subcategoryGroup.hide()

        binding.ivCategoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.branco), PorterDuff.Mode.SRC_IN)

        val color = ContextCompat.getColor(context, R.color.azul500)
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(color))
        binding.progressBarBudget.tintProgressBar(color)
        binding.bgCategoryColor.background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(color))
        binding.ivCategoryIcon.setImageResource(R.drawable.ic_home_outlined)
        binding.ivCategoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.branco), PorterDuff.Mode.SRC_IN)
    }

    private fun onCardClicked(holder: BudgetViewHolder, view: View) {
        logEvent("DASH_CARD_PLANNING_INTERACTED")
        val intent = Intent(holder.context, MonthlyBudgetActivity::class.java)
        holder.context.startActivity(intent, null)
    }

}
