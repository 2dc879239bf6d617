package story.groups

import android.content.Context
import com.appsamurai.peltedor.styling.StoryGroupView
import com.appsamurai.peltedor.styling.StoryGroupViewFactory
import peltedor.groupstyling.StoryGroupStyling

internal class ThemedStoryGroupViewFactory(
    val context: Context,
    val peltedorTheme: StoryGroupStyling
) : StoryGroupViewFactory() {

    /**
     * Every group view created here shares the one theme given to this factory.
     */
    override fun createView(): StoryGroupView {
        val view = ThemedStoryGroupView(context, peltedorTheme)
        return view
    }
}
