package app.ids

import com.appsamurai.peltedor.PeltedorDataSource
import com.appsamurai.peltedor.PeltedorView
import peltedor.data.StoryGroup2

internal class PeltedorLoadedHandler(val peltedorView: PeltedorView) :
  Function2<List<StoryGroup2>, PeltedorDataSource, kotlin.Unit> {
  override fun invoke(peltedorGroupItems: List<StoryGroup2>, dataSource: PeltedorDataSource) {
    PeltedorView.getStoryGroupListView(peltedorView).setOnPeltedorGroupSelected(PeltedorGroupSelectedHandler(peltedorView))
    
    // Runs only when a story open is pending, passing its three parts to openStory in order.
    PeltedorView.getPendingStoryOpen(peltedorView)?.let {
      peltedorView.openStory(
        it.first,
        it.second,
        it.third
      )
    }
    // With no listener set, the load result is dropped.
    peltedorView.peltedorListener?.peltedorLoaded(
      peltedorView,
      peltedorGroupItems.map { it.e() },
      dataSource
    )
  }
}
