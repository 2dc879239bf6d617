package br.com.lanvato.views.customs

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.TransactionItemDetailBinding
import com.bumptech.glide.Glide

/**
 * A row of the transaction details: an icon (a drawable tinted with a colour, or an image loaded
 * from a URL), a title and a subtitle, laid out by view_transaction_item_detail (a merge layout: the
 * icon, then the title over the subtitle).
 */
class TransactionItemDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = TransactionItemDetailBinding.inflate(LayoutInflater.from(context), this)

    fun setIconDrawable(drawable: Drawable?) {
        binding.icon.setImageDrawable(drawable)
    }

    fun setIconDrawableColor(color: Int) {
        binding.icon.setColorFilter(color)
    }

    /** Clears the icon and its tint, as before an image from a URL. */
    fun resetIcon() {
        binding.icon.clearColorFilter()
        binding.icon.setImageDrawable(null)
    }

    fun setIconFromUrl(url: String?) {
        Glide.with(this).load(url).into(binding.icon)
    }

    fun setTitleText(text: String?) {
        binding.title.text = text
    }

    fun setSubTitleText(text: String?) {
        binding.subtitle.text = text
    }
}
