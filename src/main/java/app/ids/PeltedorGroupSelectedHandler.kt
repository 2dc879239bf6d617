package app.ids

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import com.appsamurai.peltedor.PeltedorView
import peltedor.data.StoryGroup2

internal class PeltedorGroupSelectedHandler(val peltedorView: PeltedorView) :
  Function2<StoryGroup2, Int, kotlin.Unit> {
  override fun invoke(peltedorGroupItem: StoryGroup2, index: Int) {
    // Remembers the current orientation before locking it
    if (peltedorView.context.resources.configuration.orientation != ORIENTATION_PORTRAIT) {
      PeltedorView.setPreviousOrientation(peltedorView, (peltedorView.context as? Activity)?.requestedOrientation)
      (peltedorView.context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }
    
    // In any orientation other than portrait this invocation opens nothing; it only opens when
    // PeltedorView.isStoryShowing returns false.
    if (peltedorView.context.resources.configuration.orientation == ORIENTATION_PORTRAIT && !PeltedorView.isStoryShowing(peltedorView)) {
      PeltedorView.showStoryGroup(peltedorView, index, null, null, 6)
    }
  }
}
