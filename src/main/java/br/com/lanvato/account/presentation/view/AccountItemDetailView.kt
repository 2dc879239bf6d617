/*
 * A compound view that shows an icon, a title and a subtitle from an inflated binding. Each public
 * property is observable and pushes every new value straight into its child view. The init block
 * reads the XML attributes once and assigns them through these properties, so the same update
 * logic runs for XML and code. The title and subtitle hide themselves whenever their text is null
 * or empty.
 */
package br.com.lanvato.account.presentation.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import app.extensions.setVisible
import app.ui.binding.AccountItemDetailBinding
import kotlin.properties.Delegates.observable

class AccountItemDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context,
    attrs,
    defStyleAttr)
{
  private val inflater = LayoutInflater.from(context)
  /**
   * Inflated on first access and attached to this view, which happens during init when the title
   * is first assigned.
   */
  private val binding by lazy { AccountItemDetailBinding.inflate(inflater, this, true) }

  var iconDrawable: Drawable? by observable<Drawable?>(null) { _, _, newValue ->
    binding.iconView.setImageDrawable(newValue)
  }
  var titleColor: Int by observable(0) { _, _, newValue ->
    binding.titleText.setTextColor(newValue)
  }
  var titleText: String? by observable<String?>(null) { _, _, newValue ->
    binding.titleText.text = newValue
    // Observable calls this on every assignment, even when the value is unchanged. So assigning
    // null still hides the view.
    binding.titleText.setVisible(!newValue.isNullOrEmpty())
  }
  var subTitleColor: Int by observable(0) { _, _, newValue ->
    binding.subtitleText.setTextColor(newValue)
  }
  var subTitleText: String? by observable<String?>(null) { _, _, newValue ->
    binding.subtitleText.text = newValue
    binding.subtitleText.setVisible(!newValue.isNullOrEmpty())
  }

  init
  {
    // Must be released by recycle() once every attribute has been read.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountItemDetailView, defStyleAttr, 0)

    // Indices into the view's styleable attribute array
    typedArray.getResourceId(0, -1)
        .takeUnless { it == -1 }
        ?.let { resId -> iconDrawable = ContextCompat.getDrawable(context, resId) }
    // getString returns null when the attribute is absent, which hides the title.
    titleText = typedArray.getString(4)
    // Falls back to the theme's on-surface color when no color attribute is given.
    titleColor = typedArray.getColor(3,
        ContextCompat.getColor(context, R.color.color_on_surface))
    subTitleText = typedArray.getString(2)
    subTitleColor = typedArray.getColor(1,
        ContextCompat.getColor(context, R.color.color_on_surface))

    typedArray.recycle()
  }
}
