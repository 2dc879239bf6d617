package story.groups

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.appsamurai.storyly.StoryGroup
import com.appsamurai.storyly.styling.StoryGroupView
import com.bumptech.glide.Glide
import storyly.groupstyling.StoryGroupStyling

/**
 * One story group of the row: its icon, framed in the theme's seen or unseen border colour, over its
 * title, both sized and styled by the shared theme.
 */
internal class ThemedStoryGroupView(
    context: Context,
    private val storylyTheme: StoryGroupStyling
) : StoryGroupView(context) {

    private val icon = ImageView(context)
    private val title = TextView(context)

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        val iconStyling = storylyTheme.iconStyling
        icon.scaleType = ImageView.ScaleType.CENTER_CROP
        column.addView(icon, LinearLayout.LayoutParams(iconStyling.width, iconStyling.height))
        title.gravity = Gravity.CENTER_HORIZONTAL
        column.addView(title, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override fun populateView(storyGroup: StoryGroup) {
        val textStyling = storylyTheme.storyGroupTextStyling
        title.text = storyGroup.title
        title.visibility = if (textStyling.isVisible) VISIBLE else GONE
        title.typeface = textStyling.typeface
        title.maxLines = textStyling.lines
        title.setTextColor(storylyTheme.storyItemTextColor)

        val borderColors = if (storyGroup.seen) storylyTheme.storyGroupIconBorderColorSeen
        else storylyTheme.storyGroupIconBorderColorNotSeen
        val frame = GradientDrawable()
        frame.cornerRadius = storylyTheme.iconStyling.cornerRadius.toFloat()
        frame.setColor(storylyTheme.storyGroupIconBackgroundColor)
        borderColors.firstOrNull()?.let { frame.setStroke(BORDER_WIDTH, it) }
        icon.background = frame
        icon.setPadding(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH)
        Glide.with(icon).load(storyGroup.iconUrl).into(icon)
    }

    private companion object {
        const val BORDER_WIDTH = 4
    }
}
