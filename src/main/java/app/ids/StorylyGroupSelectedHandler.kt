package app.ids

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import com.appsamurai.storyly.StorylyView
import storyly.data.StoryGroup2

internal class StorylyGroupSelectedHandler(val storylyView: StorylyView) :
  Function2<StoryGroup2, Int, kotlin.Unit> {
  override fun invoke(storylyGroupItem: StoryGroup2, index: Int) {
    // Remembers the current orientation before locking it
    if (storylyView.context.resources.configuration.orientation != ORIENTATION_PORTRAIT) {
      StorylyView.setPreviousOrientation(storylyView, (storylyView.context as? Activity)?.requestedOrientation)
      (storylyView.context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }
    
    // In any orientation other than portrait this invocation opens nothing; it only opens when
    // StorylyView.isStoryShowing returns false.
    if (storylyView.context.resources.configuration.orientation == ORIENTATION_PORTRAIT && !StorylyView.isStoryShowing(storylyView)) {
      StorylyView.showStoryGroup(storylyView, index, null, null, 6)
    }
  }
}
