/*
 * Fills a pie-chart legend row from a ReportRow: its percentage, name and formatted amount, and an
 * icon chosen in a fixed priority. A coloured circle built from the row's order is set first, and
 * then one of four branches picks the image, with a logo URL string clearing that circle. The
 * amount is coloured as an expense for positions 0 and 2 and as income otherwise. Taps go to the
 * OnCategoryClickListener given to the constructor, not to the listener passed to bindView.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import app.data.CurrencyUtils
import app.extensions.loadImage
import app.extensions.setTint
import app.model.ReportRow
import app.state.ColorPalette
import app.ui.binding.PieChartItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import app.util2.AppUtils
import app.util2.CardFlagIcons
import app.util2.StringUtils

class CategoryViewHolder(
  private val binding: PieChartItemBinding,
  private val onItemClick: OnCategoryClickListener
): BaseViewHolder<ReportRow>(binding.root) {
  /**
   * Resolved once per holder at construction, not on each bind.
   */
  private val onPrimaryColor = ContextCompat.getColor(context, R.color.color_on_primary)
  private val incomeColor = ContextCompat.getColor(context, R.color.color_primary_income)
  private val expenseColor = ContextCompat.getColor(context, R.color.color_primary_expense)

  override fun bindView(item: ReportRow, listener: ItemClickListener?) {
    super.bindView(item, listener)
    binding.detail.text = StringUtils.formatPercent(item.total)
    binding.description.text = item.name

    binding.icon.background = BitmapDrawable(
        resources,
        ColorPalette.createCircleBitmap(item.order)
    )

    // Padding and tint are reset on every bind because holders are reused and the logo branch
    // clears the padding.
    val padding = AppUtils.dpToPx(context, 8)
    binding.icon.setPadding(padding, padding, padding, padding)
    binding.icon.setTint(null)

    // A logo replaces the coloured circle; otherwise fall back to a drawable or icon id
    when {
      !item.description.isNullOrEmpty() -> {
        binding.icon.background = null
        binding.icon.setPadding(0, 0, 0, 0)
        binding.icon.loadImage(item.description!!)
      }
      // Any non-zero parentId is used directly as a drawable resource id and tinted with the
      // on-primary colour.
      item.parentId != 0 -> {
        binding.icon.setImageResource(item.parentId)
        binding.icon.setTint(onPrimaryColor)
      }
      // Only a positive groupId is mapped through CardFlagIcons.
      item.groupId > 0 -> {
        binding.icon.setImageResource(
            CardFlagIcons.getIconResId(
                context,
                item.groupId,
            )
        )
      }
      else -> {
        // Clears the image so a reused holder keeps no previous row's icon.
        binding.icon.setImageResource(0)
      }
    }

    binding.amount.text = CurrencyUtils.formatWithOptionalSymbol(item.value)
    // For example, a row at position 2 gets the expense colour and one at position 1 gets the
    // income colour.
    binding.amount.setTextColor(
      if (listOf(0, 2).contains(item.position)) {
        expenseColor
      } else {
        incomeColor
      }
    )

    binding.root.setOnClickListener {
      onItemClick.onCategoryClicked(item)
    }
  }

  fun interface OnCategoryClickListener {
    fun onCategoryClicked(category: ReportRow)
  }

}
