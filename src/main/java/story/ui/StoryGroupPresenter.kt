/*
 * Turns gestures reported by a TouchHandler into calls on the owner's callback properties.
 * Assigning a non-null storylyGroupItem picks a handler by group type and builds a new
 * TouchHandler whose gesture callbacks point at that handler. The handlers then call the lateinit
 * callbacks, so the owner must set all of them before the first gesture, or the access throws.
 * viewSize supplies the width that splits taps into left and right halves, and release stops the
 * current TouchHandler's pending work.
 */
package story.ui

import com.appsamurai.storyly.StoryGroupType
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import story.util.LayoutUtils
import storyly.data.StoryGroup

class StoryGroupPresenter {
    /**
     * The first value is the width used for the half-screen tap split. With the default 0 to 0 the
     * midpoint is 0, so any tap at x >= 0 counts as the right half.
     */
    var viewSize: Pair<Int, Int> = 0 to 0

    // Picks the action handler for the group type and wires a fresh touch handler to it.
    private val storylyGroupItemDelegate: ReadWriteProperty<Any?, StoryGroup?> =
        Delegates.observable(null) { _, _, new ->
            if (new == null) return@observable
            // A null assignment returns early above, which leaves the previous handlers in place.
            // Only Vod groups get VodActionHandler, and every other type gets LiveActionHandler.
            actionHandler = when (new.type) {
                StoryGroupType.Vod -> VodActionHandler()
                else -> LiveActionHandler()
            }
            // The bound references capture the handler just chosen, so reassigning actionHandler
            // later does not redirect this TouchHandler. The old TouchHandler is not released
            // here.
            touchHandler = TouchHandler().apply {
                onClick = actionHandler::onClick
                onDoubleClick = actionHandler::onDoubleClick
                onSwipe = actionHandler::onSwipe
                onLongPress = actionHandler::onLongPress
                onTouchUp = actionHandler::onTouchUp
            }
        }

    internal var storylyGroupItem: StoryGroup? by storylyGroupItemDelegate

    /**
     * Reading this before the first non-null storylyGroupItem throws.
     */
    lateinit var actionHandler: TouchActionHandler

    /**
     * This stays null until a non-null group is assigned.
     */
    var touchHandler: TouchHandler? = null

    /**
     * These callbacks are supplied by the owner and called from the action handlers below.
     */
    lateinit var onSwipeHorizontal: () -> Unit
    lateinit var onSwipeDownComplete: () -> Unit
    lateinit var onSwipeDownCancel: () -> Unit
    lateinit var onSwipeDownMove: (Float) -> Unit
    lateinit var onSwipeUp: (Pair<Float, Float>) -> Unit
    /**
     * Every call in this class passes true.
     */
    lateinit var onNextClick: (Boolean) -> Unit
    lateinit var onPreviousClick: () -> Unit
    lateinit var onSeekBackward: () -> Unit
    lateinit var onSeekForward: () -> Unit
    lateinit var onToggleControls: () -> Unit
    lateinit var onPause: () -> Unit
    lateinit var onResume: () -> Unit
    lateinit var onUserTouchEnded: () -> Unit

    /**
     * Clears all pending messages on the handler and the swipe start and end callbacks. The
     * gesture callbacks stay wired, and nothing happens if no TouchHandler exists yet.
     */
    fun release() {
        touchHandler?.also {
            it.handler.removeCallbacksAndMessages(null)
            it.onSwipeStart = null
            it.onSwipeEnd = null
        }
    }

    /**
     * The base behaviour ignores clicks and pauses on a long press. On touch up it reports the end
     * of the touch before resuming.
     */
    open inner class TouchActionHandler {
        open fun onClick(clickCoordinates: Pair<Float, Float>) {}

        open fun onDoubleClick(clickCoordinates: Pair<Float, Float>) {}

        open fun onLongPress() = onPause()

        open fun onTouchUp() {
            onUserTouchEnded()
            onResume()
        }

        // A NaN distance marks the end of a downward swipe.
        fun onSwipe(
            action: TouchHandler.Action,
            initialTouchCoordinates: Pair<Float, Float>,
            currentTouchCoordinates: Pair<Float, Float>,
            distance: Float
        ) {
            // Worked example: a start y of 100 and an end y of 500 give a difference of 400, which
            // is above 350 and completes the swipe. An end y of 400 gives 300 and cancels, and
            // exactly 350 also cancels. While the finger is still moving, the raw difference is
            // sent, and it can be negative.
            when (action) {
                TouchHandler.Action.SwipeDown -> {
                    if (distance.isNaN()) {
                        val swipeDownDiff =
                            currentTouchCoordinates.second - initialTouchCoordinates.second
                        if (swipeDownDiff > 350f) onSwipeDownComplete()
                        else onSwipeDownCancel()
                    } else {
                        onSwipeDownMove(currentTouchCoordinates.second -
                            initialTouchCoordinates.second)
                    }
                }
                // Swipe up reports where the swipe started, not where it is now. Actions not
                // listed here are ignored.
                TouchHandler.Action.SwipeUp -> onSwipeUp(initialTouchCoordinates)
                TouchHandler.Action.SwipeLeft,
                TouchHandler.Action.SwipeRight -> onSwipeHorizontal()
                else -> {}
            }
        }
    }

    /**
     * Worked example: with a width of 1080 the midpoint is 540. A tap at x 300 goes to the
     * previous item in left-to-right layouts and to the next item in right-to-left ones. A double
     * tap behaves the same as a single tap.
     */
    inner class LiveActionHandler : TouchActionHandler() {
        override fun onClick(clickCoordinates: Pair<Float, Float>) {
            if (clickCoordinates.first < viewSize.first / 2) {
                if (LayoutUtils.isLtr()) onPreviousClick() else onNextClick(true)
            } else {
                if (LayoutUtils.isLtr()) onNextClick(true) else onPreviousClick()
            }
        }

        /**
         * The order is touch ended, then resume, then toggle controls.
         */
        override fun onTouchUp() {
            super.onTouchUp()
            onToggleControls()
        }

        override fun onDoubleClick(clickCoordinates: Pair<Float, Float>) {
            if (clickCoordinates.first < viewSize.first / 2) {
                if (LayoutUtils.isLtr()) onPreviousClick() else onNextClick(true)
            } else {
                if (LayoutUtils.isLtr()) onNextClick(true) else onPreviousClick()
            }
        }

        override fun onLongPress() {
            super.onLongPress()
            onToggleControls()
        }
    }

    /**
     * A single tap only toggles controls. Long press and touch up keep the base pause and resume
     * behaviour.
     */
    inner class VodActionHandler : TouchActionHandler() {
        override fun onClick(clickCoordinates: Pair<Float, Float>) {
            onToggleControls()
        }

        override fun onDoubleClick(clickCoordinates: Pair<Float, Float>) {
            // A double tap on the left half seeks backward in left-to-right layouts and forward in
            // right-to-left ones, and the right half does the reverse.
            if (clickCoordinates.first < viewSize.first / 2) {
                if (LayoutUtils.isLtr()) onSeekBackward() else onSeekForward()
            } else {
                if (LayoutUtils.isLtr()) onSeekForward() else onSeekBackward()
            }
        }
    }
}
