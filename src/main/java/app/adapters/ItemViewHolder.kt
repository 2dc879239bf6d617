/*
 * Binds one report row: a round badge built from the row's fields, its name, and its amount. The
 * amount is colored by the row's position code and either shown or masked according to the
 * settings. Tapping the row passes the whole row to the category click listener.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import app.extensions.loadImage
import app.extensions.AuthenticationHelper
import app.extensions.show
import app.model.ReportRow
import app.promo.FeatureFlags
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui3.gone
import app.ui.binding.StatementItemBinding
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.data.formatWithOptionalSymbol
import br.com.galdator.controller.R
import android.view.View

class ItemViewHolder(
    private val binding: StatementItemBinding,
    private val itemClickListener: CategoryViewHolder.OnCategoryClickListener
) : BaseViewHolder<ReportRow>(binding.root) {
    /**
     * Both colors are resolved once when the holder is created and reused for every bind.
     */
    private val INCOME_COLOR = ContextCompat.getColor(context, R.color.color_primary_income)
    private val EXPENSE_COLOR = ContextCompat.getColor(context, R.color.color_primary_expense)
    override fun bindView(entity: ReportRow, listener: ItemClickListener?) {
        super.bindView(entity, listener)
        binding.description.text = entity.name
        // Badge precedence: a non-empty description is loaded as the badge image; otherwise a
        // non-zero parentId is used as an icon resource over a colored circle; otherwise a
        // positive groupId picks a card flag icon; otherwise only the circle is drawn.
        if (entity.description != null && entity.description!!.length > 0) {
            binding.tipo.background = null
            binding.tipo.loadImage(entity.description)
            binding.icone.setImageResource(0)
            binding.icone.gone()
        } else if (entity.parentId != 0) {
            // createCircleBitmap receives entity.order as its color argument.
            binding.tipo.background =
                BitmapDrawable(resources, ColorPalette.createCircleBitmap(entity.order))
            binding.tipo.setImageResource(0)
            binding.icone.setImageResource(entity.parentId)
            binding.icone.show()
        } else {
            if (entity.groupId > 0) {
                binding.tipo.background =
                    BitmapDrawable(resources, ColorPalette.createCircleBitmap(entity.order))
                binding.tipo.setImageResource(0)
                val resId = CardFlagIcons.getIconResId(context, entity.groupId)
                binding.icone.setImageResource(resId)
                binding.icone.show()
            } else {
                binding.tipo.background =
                    BitmapDrawable(resources, ColorPalette.createCircleBitmap(entity.order))
                binding.tipo.setImageResource(0)
                binding.icone.setImageResource(0)
                binding.icone.gone()
            }
        }
        // Positions 1 and 3 use the income color and 0 and 2 the expense color; any other value
        // leaves whatever color the recycled view already had.
        if (listOf(1, 3).contains(entity.position)) binding.valor.setTextColor(INCOME_COLOR)
        if (listOf(0, 2).contains(entity.position)) binding.valor.setTextColor(EXPENSE_COLOR)


        // The amount is masked only when promo features are off and monthly balance is also off;
        // turning either flag on shows the real value.
        if (!FeatureFlags.promoEnabled && !AppSettings.monthlyBalance) {
            AuthenticationHelper.applyPrivacyMask(binding.valor, 17)
        } else {
            AuthenticationHelper.clearPrivacyMask(binding.valor)
            // Throws if value is null.
            binding.valor.text = entity.value!!.formatWithOptionalSymbol()
        }



        binding.root.setOnClickListener { v: View? -> itemClickListener.onCategoryClicked(entity) }
        binding.root.animation =
            AnimationUtils.loadAnimation(context, R.anim.push_left_in_fast)
    }
}
