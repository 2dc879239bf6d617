package app.ids

import com.appsamurai.storyly.StorylyView

internal class StorylyErrorHandler(val storylyView: StorylyView) :
  Function1<String, kotlin.Unit> {
  /**
   * Forwards the message unchanged; with no listener, the error is dropped.
   */
  override fun invoke(errorMessage: String) {
    storylyView.storylyListener?.storylyLoadFailed(
      storylyView,
      errorMessage
    )
  }
}
