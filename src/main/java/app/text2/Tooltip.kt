/*
 * Shows a popup tooltip next to an anchor view. The setters only store text, colours, icon, layout
 * choice, placement and close handler; show() reads them all at call time, inflates a fresh
 * layout, binds and tints it, measures it and places the shared PopupWindow at coordinates worked
 * out from the anchor's on-screen rectangle. Settings changed after show() take effect only on the
 * next show(). dismiss() closes the window if it is open.
 */
package app.text2

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import app.ui3.setVisible
import app.core.coroutines.ColorRes
import app.core.coroutines.DrawableRes
import app.core.coroutines.IdRes
import app.core.coroutines.LayoutRes
import app.core.coroutines.StyleRes

class Tooltip(private val anchorView: View) {
    private val context = anchorView.context
    /**
     * One PopupWindow per Tooltip, reused by every show() call and closed by dismiss().
     */
    private val popupWindow = PopupWindow(context)
    private var text: CharSequence = ""
    /**
     * Where show() places the tooltip (setGravity): 1 left of the anchor, 2 right of it, 3 above
     * it, 4 (the default) just below its middle.
     */
    private var position: Int = 4
    private var subtitle: CharSequence = ""
    /**
     * A value of 1 inflates LayoutRes.tooltip; any other value inflates
     * LayoutRes.tooltipAlternate.
     */
    private var layoutStyle: Int = 1
    /**
     * Colour and icon fields hold resource ids, resolved through ContextCompat only when show()
     * runs.
     */
    private var backgroundColor: Int = ColorRes.tooltipBackground
    private var textColor: Int = ColorRes.tooltipText
    private var iconRes: Int = DrawableRes.tooltipIcon
    /**
     * Called with the popup when the close icon is tapped; the default dismisses it, and a
     * replacement must dismiss it itself if the tooltip should close.
     */
    private var onClick: (PopupWindow) -> Unit = { popupWindow -> popupWindow.dismiss() }

    fun setIconRes(iconRes: Int) {
        this.iconRes = iconRes
    }

    fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    fun setOnClick(onClick: (PopupWindow) -> Unit) {
        this.onClick = onClick
    }

    fun setSubtitle(subtitle: CharSequence) {
        this.subtitle = subtitle
    }

    fun setText(text: CharSequence) {
        this.text = text
    }

    fun setLayoutStyle(layoutStyle: Int) {
        this.layoutStyle = layoutStyle
    }

    fun setGravity(position: Int) {
        this.position = position
    }

    fun show() {
        popupWindow.animationStyle = StyleRes.tooltipAnimation

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(if (layoutStyle == 1) LayoutRes.tooltip else LayoutRes.tooltipAlternate, null)

        // Both layouts must contain these six ids with these view types; the casts sit outside the
        // try, so a missing or mismatched view makes show() throw.
        val tvText = view.findViewById<View>(IdRes.tooltipText) as MaterialTextView
        val tvSubtitle = view.findViewById<View>(IdRes.tooltipSubtitle) as MaterialTextView
        val ivDismiss = view.findViewById<View>(IdRes.tooltipClose) as AppCompatImageView
        val cardView = view.findViewById<View>(IdRes.tooltipCard) as MaterialCardView
        val ivIcon = view.findViewById<View>(IdRes.tooltipIcon) as AppCompatImageView
        val ivBackground = view.findViewById<View>(IdRes.tooltipBackground) as AppCompatImageView

        ivDismiss.setOnClickListener {
            onClick(popupWindow)
        }

        // Any failure while binding, such as a null background on ivBackground, is printed and the
        // remaining styling steps are skipped, but the popup is still shown.
        try {
            tvText.text = text
            tvSubtitle.text = subtitle

            // NOTE: Setup Colors & ICON

            cardView.setCardBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            ivBackground.background.setTint(ContextCompat.getColor(context, backgroundColor))
            ivIcon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            tvText.setTextColor(ContextCompat.getColor(context, textColor))
            tvSubtitle.setVisible(!subtitle.isBlank())

            // Without a subtitle the title drops to a normal typeface; with one it keeps the
            // layout's own style.
            if (subtitle.isBlank()) {
                tvText.setTypeface(null, Typeface.NORMAL)
            }

            // NOTE: Apply tinting
            ivIcon.setColorFilter(ContextCompat.getColor(context, textColor), PorterDuff.Mode.SRC_IN)
            ivDismiss.setColorFilter(ContextCompat.getColor(context, textColor), PorterDuff.Mode.SRC_IN)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        popupWindow.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Touches outside the popup are delivered to it, while leaving it non-focusable keeps
            // input focus on the window underneath.
            isOutsideTouchable = true
            isTouchable = true
            isFocusable = false
            setBackgroundDrawable(BitmapDrawable())
            contentView = view
        }

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        try {
            // NOTE: Calculate the position relative to the anchor for the configured placement.
            val anchorRect = Rect(location[0], location[1], location[0] + anchorView.width, location[1] + anchorView.height)

            // Measured with UNSPECIFIED specs to get the content's natural width for horizontal
            // placement; the measured height is not used.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            val tooltipWidth = view.measuredWidth

            // Any position other than 1 to 4 falls to the else branches and puts the tooltip at 0,
            // 0.
            val xPos = when (position) {
                // The tooltip ends 30 px left of the anchor's left edge.
                1 -> anchorRect.left - tooltipWidth - 30

                2 -> anchorRect.right

                // Centres the tooltip on the anchor; for an odd width the extra pixel goes left,
                // e.g. centerX 200 and width 201 give 200 - (201 - 100) = 99.
                3 -> anchorRect.centerX() - (tooltipWidth - (tooltipWidth / 2))

                4 -> anchorRect.centerX() - (tooltipWidth - (tooltipWidth / 2))

                else -> 0
            }

            val yPos = when (position) {
                1 -> anchorRect.top

                2 -> anchorRect.top

                // One anchor height above the anchor's top, regardless of tooltip height: top 500
                // and height 80 give y 420.
                3 -> anchorRect.top - anchorRect.height()

                // Anchor middle plus 10 px: top 500 and height 80 give bottom 580, so y = 580 - 40
                // + 10 = 550.
                4 -> anchorRect.bottom - (anchorRect.height() / 2) + 10

                else -> 0
            }

            // x and y come from getLocationOnScreen, and with NO_GRAVITY they set the popup's
            // top-left corner.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun dismiss() {
        // Does nothing if the popup was never shown or is already closed.
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    companion object
}
