/*
 * Renders a subscription banner from a SubscriptionBannerModel and, when the model has a
 * promotionDate, turns the subtitle into a live countdown to that date. setViewModel sets colors,
 * badge and texts, then picks a centered bold countdown style or a start-aligned plain style. In
 * countdown style it replaces any running BannerCountDownTimer, whose ticks rewrite subtitleText
 * through formatCountdown. The one countDownTimer field is shared across rebinds and is cancelled
 * when there is no date, on detach, or on GONE.
 */
package br.com.lanvato.subscription.presentation.banner

import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import app.binding.RowItemBinding
import app.ui3.loadImageUrl
import app.extensions.setVisible
import java.util.Calendar
import java.util.concurrent.TimeUnit
import subscriptionbanner.SubscriptionBannerModel

class SubscriptionBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val inflater = LayoutInflater.from(context)
    private val binding: RowItemBinding = RowItemBinding.inflate(inflater, this, true)

    /**
     * Holds at most one timer; each setViewModel call cancels the old one before replacing or
     * clearing it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Ticks every 1000 ms into the owning view; onFinish forces the all-zero text 0D: 0H: 0M: 0S.
     */
    private class BannerCountDownTimer(
        millis: Long,
        private val view: SubscriptionBannerView
    ) : CountDownTimer(millis, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            view.formatCountdown(millisUntilFinished)
        }

        override fun onFinish() {
            view.formatCountdown(0)
        }
    }

    /**
     * Each unit keeps only its remainder, e.g. 93,784,000 ms gives 1 day, 26 h % 24 = 2, 1563 min
     * % 60 = 3, 93784 s % 60 = 4, shown as 1D: 2H: 3M: 4S.
     */
    private fun formatCountdown(timeLeftInMillis: Long) {
        val days = TimeUnit.MILLISECONDS.toDays(timeLeftInMillis)
        val hours = TimeUnit.MILLISECONDS.toHours(timeLeftInMillis) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeftInMillis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeftInMillis) % 60
        val template = "%dD: %dH: %dM: %dS"
        binding.subtitleText.text = String.format(template, days, hours, minutes, seconds)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The timer is not restarted on reattach; only a new setViewModel call starts it again.
        countDownTimer?.cancel()
    }

    fun setViewModel(model: SubscriptionBannerModel) {
        binding.root.setBackgroundColor(model.colorPrimary)
        val imageUrl = model.imageUrl.orEmpty()
        val imageRes = model.imageRes
        // A URL wins over a resource id; with neither, the badge is hidden and its image cleared.
        if (imageUrl.isNotEmpty()) {
            binding.badgeView.setVisible(true)
            binding.badgeView.loadImageUrl(imageUrl)
        } else if (imageRes != 0) {
            binding.badgeView.setVisible(true)
            binding.badgeView.setImageResource(imageRes)
        } else {
            binding.badgeView.setVisible(false)
            binding.badgeView.setImageResource(0)
        }
        binding.titleText.text = model.title
        binding.titleText.setTextColor(model.colorOnPrimary)
        binding.subtitleText.text = model.subtitle
        binding.subtitleText.setTextColor(model.colorOnPrimary)
        binding.iconView.setColorFilter(model.colorOnPrimary)

        val endDate = model.promotionDate
        if (endDate != null) {
            binding.titleText.apply {
                gravity = Gravity.CENTER
                setVisible(true)
                alpha = 0.84f
                textSize = 10f
                setTypeface(typeface, Typeface.BOLD)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 14, 2, TypedValue.COMPLEX_UNIT_SP)
            }
            binding.subtitleText.apply {
                gravity = Gravity.CENTER
                setVisible(true)
                alpha = 0.84f
                textSize = 18f
                setTypeface(typeface, Typeface.BOLD)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 18, 2, TypedValue.COMPLEX_UNIT_SP)
            }

            // Measured from the device clock at bind time; a date already past gives 0 or less, so
            // the timer finishes at once and shows zeros.
            val timeLeftInMillis = endDate.time - Calendar.getInstance().timeInMillis
            countDownTimer?.cancel()
            countDownTimer = BannerCountDownTimer(timeLeftInMillis, this)
            countDownTimer?.start()

        } else {
            binding.titleText.apply {
                gravity = Gravity.START
                setVisible(model.title.isNotEmpty())
                textSize = 14f
                setTypeface(typeface, Typeface.NORMAL)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 14, 2, TypedValue.COMPLEX_UNIT_SP)
            }
            binding.subtitleText.apply {
                gravity = Gravity.START
                // A null or empty subtitle hides the subtitle line.
                setVisible((model.subtitle ?: "").isNotEmpty())
                textSize = 12f
                setTypeface(typeface, Typeface.NORMAL)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 11, 12, 2, TypedValue.COMPLEX_UNIT_SP)
            }

            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only GONE stops the countdown; INVISIBLE keeps it ticking, and returning to VISIBLE does
        // not restart it.
        if (visibility == GONE) {
            countDownTimer?.cancel()
        }
    }

    fun setOnBannerClickListener(onClickListener: View.OnClickListener?) {
        binding.root.setOnClickListener(onClickListener)
    }

    fun setOnCloseClickListener(onClickListener: View.OnClickListener?) {
        binding.iconView.setOnClickListener(onClickListener)
    }
}
