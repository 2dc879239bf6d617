/*
 * A ConstraintLayout toolbar with a back button, an optional right-hand text and a step icon
 * chosen from a styleable integer. Init reads the step once, then wires both clickable views to
 * nullable callbacks that the host sets later. Clicks made before a callback is set do nothing,
 * and each setter replaces the previous callback.
 */
package br.com.lanvato.design_system

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.steps.IdResIds
import app.steps.Step
import app.steps.StyleResIds
import steps.Styleables
import databinding.SignUpToolbarBinding

class LanvatoSignUpToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var onBackPressed: ( () -> Unit)? = null
    private var rightClickListener: (() -> Unit)? = null

    private val binding =
        SignUpToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        if (isInEditMode) {
            inflate(context, IdResIds.fourthIdResId, this)
        }
        context.obtainStyledAttributes(attrs, Styleables.signUpToolbarAttrs, defStyleAttr, 0)
            .apply {
                // A missing attribute reads as 0, STEP1; an index out of range gives STEP4, whose icon
                // is hidden.
                val step = Step.fromIndex(getInteger(Styleables.stepIndex, 0))
                setStep(step)
                recycle()
            }

        invalidate()
        setupBackListener()
        setupRightListener()
    }

    /**
     * A non-null step shows its drawable; STEP4 then overrides this to INVISIBLE, so the icon
     * keeps its space but shows nothing. A null step leaves the icon as the layout defined it.
     */
    private fun setStep(step: Step?) {
        if (step != null) {
            binding.stepIcon.visibility = View.VISIBLE
            binding.stepIcon.setImageResource(step.value)
        }
        if (step == Step.STEP4) {
            binding.stepIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Null hides the text with GONE, but setText still needs a resource, so the StyleResIds
     * fallback is set behind the hidden view.
     */
    fun setRightText(textRes: Int?) {
        binding.rightText.visibility = if (textRes == null) View.GONE else View.VISIBLE
        binding.rightText.setText(textRes ?: StyleResIds.styleResId)
    }

    private fun setupBackListener() {
        binding.backButton.setOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * The clicked view is ignored; only the stored callback runs, if one has been set.
     */
    private  fun onBackClick(v: View) {
        onBackPressed?.invoke()
    }

    private fun setupRightListener() {
        binding.rightText.setOnClickListener {
            onRightClick(it)
        }
    }

    private  fun onRightClick(v: View) {
        rightClickListener?.invoke()
    }

    fun setOnBackPressed(clickListener: () -> Unit) {
        onBackPressed = clickListener
    }

    fun setRightClick(clickListener: () -> Unit) {
        rightClickListener = clickListener
    }
}
