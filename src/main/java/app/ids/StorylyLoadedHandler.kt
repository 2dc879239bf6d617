package app.ids

import com.appsamurai.storyly.StorylyDataSource
import com.appsamurai.storyly.StorylyView
import storyly.data.StoryGroup2

internal class StorylyLoadedHandler(val storylyView: StorylyView) :
  Function2<List<StoryGroup2>, StorylyDataSource, kotlin.Unit> {
  override fun invoke(storylyGroupItems: List<StoryGroup2>, dataSource: StorylyDataSource) {
    StorylyView.getStoryGroupListView(storylyView).setOnStorylyGroupSelected(StorylyGroupSelectedHandler(storylyView))
    
    // Runs only when a story open is pending, passing its three parts to openStory in order.
    StorylyView.getPendingStoryOpen(storylyView)?.let {
      storylyView.openStory(
        it.first,
        it.second,
        it.third
      )
    }
    // With no listener set, the load result is dropped.
    storylyView.storylyListener?.storylyLoaded(
      storylyView,
      storylyGroupItems.map { it.e() },
      dataSource
    )
  }
}
