/*
 * Shows a progress indicator with an optional text message, both held in the inflated binding. XML
 * attributes are read once in init and pushed through the two observable properties, so the
 * message is styled by the same code whether it comes from layout XML or from later assignments.
 * Changes to this view's visibility also show or hide the indicator.
 */
package br.com.lanvato.design_system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.steps.ColorResIds
import app.steps.IdResIds
import steps.Styleables
import databinding.ProgressViewBinding
import kotlin.properties.Delegates

class LanvatoProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding =
        ProgressViewBinding.inflate(LayoutInflater.from(context),
            this,
            true)
    /**
     * Null or blank text hides the message with GONE, so it takes no layout space; any other text
     * makes it visible.
     */
    var progressMessage by Delegates.observable<String?>(null) { _, _, newValue ->
        binding.messageText.text = newValue
        binding.messageText.visibility =
            if (newValue.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    var progressMessageColor by Delegates.observable(0) { _, _, newValue ->
        binding.messageText.setTextColor(newValue)
    }

    /**
     * Observable callbacks run only on assignment, not for the initial value, so init must set
     * both properties for the message view to start in a consistent state.
     */
    init {
        if (isInEditMode) {
            inflate(context, IdResIds.secondIdResId, this)
        }
        context.obtainStyledAttributes(attrs, Styleables.progressViewAttrs, defStyleAttr, defStyleRes).apply {
            // A missing attribute reads as null here, which hides the message.
            progressMessage = getString(Styleables.progressMessageIndex)
            progressMessageColor= getColor(
                Styleables.progressMessageColorIndex,
                ContextCompat.getColor(context, ColorResIds.firstColorResId)
            )
            recycle()
        }
    }

    override fun setVisibility(visibility: Int) {
        if(visibility == View.VISIBLE) {
            binding.progressIndicator.show()
        } else {
            binding.progressIndicator.hide()
        }
        super.setVisibility(visibility)
    }

}
