package app.ids

import com.appsamurai.peltedor.PeltedorView

internal class PeltedorErrorHandler(val peltedorView: PeltedorView) :
  Function1<String, kotlin.Unit> {
  /**
   * Forwards the message unchanged; with no listener, the error is dropped.
   */
  override fun invoke(errorMessage: String) {
    peltedorView.peltedorListener?.peltedorLoadFailed(
      peltedorView,
      errorMessage
    )
  }
}
