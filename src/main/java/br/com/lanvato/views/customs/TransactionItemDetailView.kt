package br.com.lanvato.views.customs

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.AccountItemDetailBinding
import com.bumptech.glide.Glide

/**
 * A row of the transaction details: an icon (a drawable tinted with a colour, or an image loaded
 * from a URL), a title and a subtitle. It shows them with the account detail row's layout.
 */
class TransactionItemDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = AccountItemDetailBinding.inflate(LayoutInflater.from(context), this, true)

    fun setIconDrawable(drawable: Drawable?) {
        binding.iconView.setImageDrawable(drawable)
    }

    fun setIconDrawableColor(color: Int) {
        binding.iconView.setColorFilter(color)
    }

    /** Clears the icon and its tint, as before an image from a URL. */
    fun resetIcon() {
        binding.iconView.clearColorFilter()
        binding.iconView.setImageDrawable(null)
    }

    fun setIconFromUrl(url: String?) {
        Glide.with(this).load(url).into(binding.iconView)
    }

    fun setTitleText(text: String?) {
        binding.titleText.text = text
    }

    fun setSubTitleText(text: String?) {
        binding.subtitleText.text = text
    }
}
