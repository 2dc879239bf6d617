/*
 * Builds a swipe hint pinned to the bottom of its parent: a full-width vertical layout stacks a
 * bouncing arrow image above a bobbing text label. The fields create the views, init nests them
 * and starts both looping animations, and clearViews takes the tree apart again. Each animation
 * getter builds a new object on every read, using the view's current x and y.
 */
package app.story.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import storyly.groupstyling.StoryGroupStyling
import br.com.galdator.controller.R

internal class SwipeHintView(context: Context, private val theme: StoryGroupStyling) : ZipUtils(context) {

    var arrowView: ImageView =
        ImageView(context).apply {
            isClickable = false
            adjustViewBounds = true
            setImageResource(R.drawable.swipe_arrow)
        }

    private val swipeActionLazy: Lazy<LinearLayout> = lazy {
        LinearLayout(context).apply {
            isClickable = false
            orientation = LinearLayout.VERTICAL
        }
    }

    /**
     * Delegates to the lazy above, so the first read in init creates the layout and every later
     * read returns that same instance.
     */
    private val swipeActionView: LinearLayout by swipeActionLazy

    var actionButton: TextView =
        TextView(context).apply {
            isClickable = false
            setBackgroundColor(Color.TRANSPARENT)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            isAllCaps = false
            setTextColor(Color.WHITE)
            // getDimension already returns pixels, so the PX unit keeps the size from being scaled
            // a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.swipe_action_text_size))
            val padding = context.resources.getDimension(R.dimen.swipe_action_padding).toInt()
            setPadding(padding, padding, padding, padding)
        }

    init {
        addView(
            swipeActionView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        swipeActionView.addView(
            arrowView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, context.resources.getDimension(
                    R.dimen.swipe_arrow_height
                ).toInt()
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }
        )

        swipeActionView.addView(
            actionButton, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )

        // These params assume a FrameLayout parent, where BOTTOM gravity pins the hint to the
        // lower edge.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        }

        // The animation getters have no backing field, so they can run here even though they are
        // declared below.
        arrowView.startAnimation(arrowImageViewAnimation)
        actionButton.startAnimation(actionButtonAnimation)
    }

    private val actionButtonAnimation: Animation
        get() {
            // The start and end x are the same, so the motion is only vertical: 20 px down over
            // 850 ms, then back, repeating forever.
            return TranslateAnimation(
                actionButton.x,
                actionButton.x,
                actionButton.y,
                actionButton.y + 20
            ).apply {
                fillAfter = true
                duration = 850
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE

            }
        }

    private val arrowImageViewAnimation: AnimationSet
        get() {
            // The duration and repeat mode set on the set are passed to its children, while each
            // child gets its own infinite repeat count.
            return AnimationSet(false).apply {
                fillAfter = true
                duration = 850
                repeatMode = Animation.REVERSE

                val translateAnimation = TranslateAnimation(
                    arrowView.x,
                    arrowView.x,
                    arrowView.y,
                    arrowView.y + 40
                ).apply {
                    repeatCount = Animation.INFINITE

                }

                // Despite its name, this scales about the centre: width grows to 110% while height
                // shrinks to 80%, alongside a 40 px drop.
                val rotateAnimation = ScaleAnimation(
                    1f, 1.1f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    repeatCount = Animation.INFINITE
                }

                addAnimation(translateAnimation)
                addAnimation(rotateAnimation)
            }
        }

    /**
     * Empties the inner layout first, then removes that layout from this view, so neither animated
     * view stays in the hierarchy.
     */
    override fun clearViews() {
        swipeActionView.removeAllViews()
        this.removeAllViews()
    }
}
