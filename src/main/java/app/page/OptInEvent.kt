/*
 * Defines the one-off events the subscription opt-in screen's view model emits to its observer.
 */
package app.page

internal sealed class OptInEvent {
    class ShowMessage(val messageRes: Int) : OptInEvent()

    class AnalyticsEvent(val eventName: String) : OptInEvent()

    class NavigateEvent(val route: String?) : OptInEvent()

    object FinishEvent : OptInEvent()

    object DismissEvent : OptInEvent()
}
