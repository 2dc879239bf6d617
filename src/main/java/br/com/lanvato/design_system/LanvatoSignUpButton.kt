/*
 * A FrameLayout holding a button and a loading indicator. The host supplies a click callback and
 * uses setLoadingEnable to choose whether a click leaves the button in a loading state. The label
 * is read from XML once in init and can later be changed through buttonText; the click listener is
 * attached at the end of init.
 */
package br.com.lanvato.design_system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.steps.IdResIds
import steps.Styleables
import databinding.SignUpButtonBinding
import kotlin.properties.Delegates

class LanvatoSignUpButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var buttonClickCallback: (()-> Unit)? = null
    private var loadingEnabled: Boolean = false
    private val binding = SignUpButtonBinding.inflate(LayoutInflater.from(context), this, true)
    var buttonText by Delegates.observable<String?>(null) { _, _, newValue ->
        binding.button.text = newValue
    }
    init {
        if (isInEditMode) {
            inflate(context, IdResIds.thirdIdResId, this)
        }
        context.obtainStyledAttributes(attrs, Styleables.signUpButtonAttrs, defStyleAttr, defStyleRes).apply {
            buttonText = getString(Styleables.buttonTextIndex)
            recycle()
        }
        setupClickListener()
    }

    /**
     * Disabling hides the indicator with GONE, but enabling does not show it again; the outer view
     * and the inner button get the same enabled flag.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            binding.loadingIndicator.visibility = View.GONE
        }
        binding.button.isEnabled = enabled
    }

    /**
     * Changes only the inner button, not this view's own enabled state, so the two can disagree.
     */
    fun setLoadingVisibility(visibility: Boolean) {
        if (visibility) {
            binding.button.isEnabled = false
            binding.loadingIndicator.show()
        } else {
            binding.button.isEnabled = true
            binding.loadingIndicator.hide()
        }
    }

    private fun setupClickListener() {
        binding.button.setOnClickListener {
            handleClick(it)
        }
    }

    /**
     * The callback runs before the loading state is applied, so any setLoadingVisibility call it
     * makes is overwritten. For example, with loadingEnabled false the inner button always ends up
     * enabled and the indicator hidden.
     */
    private fun handleClick(view: View?) {
        buttonClickCallback?.invoke()
        binding.loadingIndicator.visibility = VISIBLE
        setLoadingVisibility(loadingEnabled)
    }

    fun setButtonClickCallback(clickListener: () -> Unit) {
        buttonClickCallback = clickListener
    }

    fun setLoadingEnable(enabled: Boolean) {
        loadingEnabled = enabled
    }

}
