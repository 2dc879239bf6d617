/*
 * Builds each group view as a ThemedStoryGroupView carrying the context and styling given to the
 * constructor.
 */
package story.groups

import android.content.Context
import com.appsamurai.storyly.styling.StoryGroupView
import com.appsamurai.storyly.styling.StoryGroupViewFactory
import storyly.groupstyling.StoryGroupStyling

internal class ThemedStoryGroupViewFactory(
    val context: Context,
    val storylyTheme: StoryGroupStyling
) : StoryGroupViewFactory() {

    /**
     * Every call returns a new view instance.
     */
    override fun createView(): StoryGroupView {
        val view = ThemedStoryGroupView(context, storylyTheme)
        return view
    }
}
