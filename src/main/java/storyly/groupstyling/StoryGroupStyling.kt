package storyly.groupstyling

import android.graphics.Typeface
import com.appsamurai.storyly.StoryGroupSize
import com.appsamurai.storyly.external.StorylyLoadingView
import com.appsamurai.storyly.styling.StoryGroupIconStyling
import com.appsamurai.storyly.styling.StoryGroupListStyling
import com.appsamurai.storyly.styling.StoryGroupTextStyling
import com.appsamurai.storyly.styling.StoryGroupViewFactory
import com.appsamurai.storyly.styling.StoryHeaderStyling
import kotlin.properties.Delegates
import xo.DimensionUtils

/**
 * Holds story group styling. Most setters call every registered listener, synchronously and in
 * list order.
 */
@Suppress("UNCHECKED_CAST")
internal class StoryGroupStyling {

    // Store all used listeners
    val listeners: MutableList<CoroutineDispatchers> = mutableListOf()

    // Custom StoryGroup StoryGroupViewFactory
    lateinit var storyGroupViewFactory: StoryGroupViewFactory

    // Custom Loading View
    var loadingView: StorylyLoadingView? = null

    // Size of the story group thumbnails; changing it resets the list styling
    var storyGroupSize: StoryGroupSize by Delegates.observable(StoryGroupSize.Large) { _, _, newValue ->
        when (newValue) {
            // Every assignment rebuilds listStyling, even for the same size, and replaces any
            // listStyling set directly. No listener is notified. Small uses 8dp for the second
            // value; Large and Custom use 4dp, like the initial value.
            StoryGroupSize.Small -> listStyling = StoryGroupListStyling(
                DimensionUtils.dpToPx(4),
                DimensionUtils.dpToPx(8)
            )
            StoryGroupSize.Large -> listStyling = StoryGroupListStyling(
                DimensionUtils.dpToPx(4),
                DimensionUtils.dpToPx(4)
            )
            StoryGroupSize.Custom -> listStyling = StoryGroupListStyling(
                DimensionUtils.dpToPx(4),
                DimensionUtils.dpToPx(4)
            )
            else -> {}
        }
    }

    // Colors of the Story Group Icon border when there are no unseen stories
    var storyGroupIconBorderColorSeen: Array<Int> by Delegates.observable(
        listOf<Int>().toTypedArray()
    ) { _, _, _ ->
        listeners.forEach {
            // Listeners are called on every assignment, even when the new array holds the same
            // colors.
            it.onChanged()
        }
    }

    // Colors of the Story Group Icon border when there are unseen stories
    var storyGroupIconBorderColorNotSeen: Array<Int> by Delegates.observable(
        listOf<Int>().toTypedArray()
    ) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }
    /**
     * Listeners are called on every assignment, even when the value is unchanged.
     */
    var storyGroupIconBackgroundColor by Delegates.observable(0) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }
    var storyItemIconBorderColor: Array<Int> by Delegates.observable(
        listOf<Int>().toTypedArray()
    ) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }
    var storyItemTextColor by Delegates.observable(0) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }
    var storyGroupPinIconColor by Delegates.observable(0) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }
    var storyGroupIVodIconColor by Delegates.observable(0) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }

    // Only a real change of the progress bar colors is reported, through its own callback
    var storylyItemProgressBarColor: Array<Int> by Delegates.observable(
        listOf<Int>().toTypedArray()
    ) { _, oldValue, newValue ->
        if (!newValue.contentEquals(oldValue)) {
            // contentEquals compares elements, so assigning a new array with the same colors
            // notifies no one.
            listeners.forEach {
                it.onProgressBarChanged()
            }
        }
    }
    var storyItemTextTypeface: Typeface by Delegates.observable(Typeface.DEFAULT) { _, _, _ ->
        listeners.forEach {
            it.onChanged()
        }
    }

    /**
     * This property is not observed, so changing it notifies no listener.
     */
    var typeface: Typeface = Typeface.DEFAULT

    // Styling for the icon of StoryGroup
    var iconStyling: StoryGroupIconStyling = StoryGroupIconStyling()

    // Styling for the story group text of StoryGroup
    var storyGroupTextStyling: StoryGroupTextStyling by Delegates.observable(StoryGroupTextStyling()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            listeners.forEach {
                // Only a difference by equals is reported, so assigning an equal instance notifies
                // no one.
                it.onChanged()
            }
        }
    }

    // StoryHeaderStyling for stories
    var headerStyling: StoryHeaderStyling = StoryHeaderStyling()

    // Styling for the list of StoryGroups
    var listStyling: StoryGroupListStyling = StoryGroupListStyling(
        DimensionUtils.dpToPx(4),
        DimensionUtils.dpToPx(4)
    )
}
