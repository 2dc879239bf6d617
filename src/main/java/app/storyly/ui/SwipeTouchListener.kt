/*
 * Gives the horizontally scrolling container an elastic edge: once a horizontal drag pushes past
 * the end it can no longer scroll, the whole view follows the finger with damping, then animates
 * back. Touch events pass through a small state machine: IdleState watches for a horizontal drag
 * at an edge, SwipeState moves the container and tracks velocity, and BounceBackState animates
 * back and then returns to IdleState. The nested objects are process-wide singletons, so their
 * fields are shared by every listener instance. An optional listener hears the raw start X when
 * the finger lifts.
 */
package app.storyly.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.core.view.children
import com.appsamurai.storyly.storylypresenter.StoryGroupListView
import kotlin.math.abs

class SwipeTouchListener(private val container: StoryGroupListView) : View.OnTouchListener {

    /**
     * Raw X of the first horizontal move handled in SwipeState, reported to the listener on
     * release and cleared whenever the swipe ends.
     */
    private var startRawX: Float? = null
    /**
     * Pixels per millisecond from the last move, used by BounceBackState to choose between a plain
     * return and an overshoot first.
     */
    private var dragVelocity: Float = 0f

    private val bounceState = BounceBackState(-2f)
    private val swipeState = SwipeState(3.0f, 1.0f)
    private val idleState = IdleState()

    private var state : TouchState = idleState

    /**
     * The state is assigned before onEnter runs, so anything onEnter triggers, such as an
     * animation ending, already sees the new state as current.
     */
    private fun setState(newState: TouchState) {
        val oldState = state
        state = newState
        newState.onEnter(oldState)
    }

    init {
        attach()
    }

    private fun attach() {
        container.setOnTouchListener(this)
        // Turns off the platform edge glow so it does not draw alongside the translated
        // overscroll.
        container.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only moves, lifts and cancels go to the state; other actions, including down, return
        // false so the container keeps handling them.
        return when (event?.action) {
            MotionEvent.ACTION_MOVE -> state.onMove(event!!)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> state.onUp(event!!)
            else -> return false
        }
    }

    private var swipeListener: SwipeListener? = null
    interface SwipeListener {
        fun onSwipeEnd(rawX: Float, event: MotionEvent)
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    interface TouchState {
        fun onEnter(previousState: TouchState)
        fun onMove(event: MotionEvent) : Boolean
        fun onUp(event: MotionEvent) : Boolean
    }

    object ReleaseState {
        var pointerId = 0
        var releaseTranslation = 0f
        var releasedRight: Boolean = false
    }

    object DragState {
        var startTranslation = 0f
        var dragDistance: Float = 0f
        var draggingRight: Boolean = false
    }

    inner class IdleState : TouchState {
        override fun onEnter(previousState: TouchState) {
        }

        override fun onMove(event: MotionEvent): Boolean {
            // Each move compares pointer 0 with its oldest historical sample in the same batch; a
            // batch with no history, or with a mostly vertical delta, is not a horizontal drag.
            var hDragging = false

            container.apply {
                if (event.historySize != 0) {
                    val deltaY: Float = event.getY(0) - event.getHistoricalY(0, 0)
                    val deltaX: Float = event.getX(0) - event.getHistoricalX(0, 0)
                    if (abs(deltaX) < abs(deltaY)) {
                        return@apply
                    }
                    DragState.draggingRight = deltaX > 0

                    DragState.startTranslation = translationX
                    DragState.dragDistance = deltaX
                    hDragging = true
                }
            }

            if (!hDragging)
                return false

            // A swipe starts only at an edge: dragging right when the view cannot scroll further
            // left, or dragging left when it cannot scroll further right.
            if (!container.canScrollHorizontally(-1) && DragState.draggingRight || !container.canScrollHorizontally(
                    1
                ) && !DragState.draggingRight) {

                ReleaseState.pointerId = event.getPointerId(0)
                // The current translation is saved as the resting point that the swipe snaps back
                // to and the bounce returns to.
                ReleaseState.releaseTranslation = DragState.startTranslation
                ReleaseState.releasedRight  = DragState.draggingRight

                setState(swipeState)
                // The same event is handed on so the first move already shifts the view.
                return swipeState.onMove(event)
            }

            return false
        }

        override fun onUp(event: MotionEvent) : Boolean {
            return false
        }
    }

    object TranslationHolder {
        var width = 0
        var translation = 0f
        var translationProperty: Property<View, Float?> = View.TRANSLATION_X
    }

    private inner class BounceBackState(var deceleration: Float) : TouchState, Animator.AnimatorListener {
        var interpolator: Interpolator = DecelerateInterpolator()
        var maxOffset = deceleration * 2.0f

        override fun onEnter(previousState: TouchState) {
            TranslationHolder.translation = container.translationX
            TranslationHolder.width = container.width

            val animator: Animator
            // With no velocity, or velocity pointing back toward the rest point, it animates
            // straight back; otherwise it first moves on by partialOffset and then returns.
            if (dragVelocity == 0f
                || dragVelocity < 0 && ReleaseState.releasedRight
                || dragVelocity > 0 && !ReleaseState.releasedRight) {
                animator = createBounceBackAnim(TranslationHolder.translation)
            } else {
                // With deceleration -2 and a velocity of 2 px/ms, timeToZero is 1 ms and
                // partialOffset is 2 * -2 / -4 = 1 px.
                val timeToZero = (-dragVelocity / deceleration).coerceAtLeast(0f)
                val partialOffset = dragVelocity * -dragVelocity / maxOffset
                val halfDistanceAnim = ObjectAnimator.ofFloat(container, TranslationHolder.translationProperty, TranslationHolder.translation + partialOffset).apply {
                    duration = timeToZero.toInt().toLong()
                    interpolator = this@BounceBackState.interpolator
                }

                val animSet = AnimatorSet()
                animSet.playSequentially(halfDistanceAnim, createBounceBackAnim(TranslationHolder.translation + partialOffset))
                animator = animSet
            }

            animator.addListener(this)
            animator.start()
        }

        private fun createBounceBackAnim(partialOffset: Float): ObjectAnimator {
            // Duration scales with the size of the given translation relative to the width: 300 px
            // on a 1000 px view gives 240 ms, and anything under 200 ms is raised to 200.
            val duration = abs(partialOffset) / TranslationHolder.width * 800
            return ObjectAnimator.ofFloat(container, TranslationHolder.translationProperty, ReleaseState.releaseTranslation).apply {
                this.duration = duration.toInt().coerceAtLeast(200).toLong()
                interpolator = this@BounceBackState.interpolator
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            setState(idleState)
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

        /**
         * While the bounce runs, every touch is consumed, so the container cannot scroll until the
         * animation ends and IdleState returns.
         */
        override fun onMove(event: MotionEvent): Boolean {
            return true
        }

        override fun onUp(event: MotionEvent): Boolean {
            return true
        }
    }

    private inner class SwipeState(val followFactor: Float, val resistanceFactor: Float) : TouchState {
        override fun onEnter(previousState: TouchState) {
        }

        override fun onUp(event: MotionEvent): Boolean {
            // The listener hears only about swipes that had at least one horizontal move; onUp
            // returns false so the lift still reaches the container.
            startRawX?.let { rawX ->
                swipeListener?.onSwipeEnd(rawX, event)
            }

            setState(bounceState)
            startRawX = null

            return false
        }

        override fun onMove(event: MotionEvent): Boolean {
            // If the tracked pointer changes, the swipe is dropped and the view bounces back.
            if (ReleaseState.pointerId != event.getPointerId(0)) {
                startRawX = null
                setState(bounceState)
                return true
            }

            var hDragging = false
            container.apply {
                if (event.historySize != 0) {
                    val deltaY: Float = event.getY(0) - event.getHistoricalY(0, 0)
                    val deltaX: Float = event.getX(0) - event.getHistoricalX(0, 0)
                    if (abs(deltaX) < abs(deltaY)) {
                        return@apply
                    }
                    DragState.draggingRight = deltaX > 0

                    DragState.startTranslation = translationX
                    DragState.dragDistance = deltaX
                    hDragging = true
                }
            }

            if (!hDragging) {
                return true
            }

            // Moving further in the release direction divides the finger delta by 3, so a 30 px
            // drag moves the view 10 px; moving back uses factor 1 and follows the finger exactly.
            val offsetFactor = if (DragState.draggingRight == ReleaseState.releasedRight) followFactor else resistanceFactor
            val translation = DragState.startTranslation + DragState.dragDistance / offsetFactor

            if (startRawX == null) {
                startRawX = event.rawX
            }

            // If the drag reverses past the resting point, the view is pinned there, the event is
            // shifted onto that X and the state goes back to Idle so normal scrolling resumes.
            if (ReleaseState.releasedRight && !DragState.draggingRight && translation <= ReleaseState.releaseTranslation
                || !ReleaseState.releasedRight && DragState.draggingRight && translation >= ReleaseState.releaseTranslation) {

                container.translationX = ReleaseState.releaseTranslation

                for (v in container.children) {
                    // The parallax fraction is the child's shifted left edge divided by the
                    // content width inside horizontal padding.
                    ParallaxHelper.setParallax(v, (v.left + ReleaseState.releaseTranslation) / (1f * (container.measuredWidth - container.paddingLeft - container.paddingRight)))
                }

                event.offsetLocation(ReleaseState.releaseTranslation - event.getX(0), 0f)
                startRawX = null
                setState(idleState)

                return true
            }

            // Stops ancestors from taking over the gesture while the view is being pulled.
            container.parent?.requestDisallowInterceptTouchEvent(true)

            val eventTimeDelta = event.eventTime - event.getHistoricalEventTime(0)
            // Velocity is updated only when time has passed since the oldest sample, which avoids
            // dividing by zero.
            if (eventTimeDelta > 0) {
                dragVelocity = (DragState.dragDistance / offsetFactor) / (eventTimeDelta.toFloat())
            }

            container.translationX = translation

            for (v in container.children) {
                ParallaxHelper.setParallax(v, (v.left + translation) / (1f * (container.measuredWidth - container.paddingLeft - container.paddingRight)))
            }

            return true
        }
    }
}
