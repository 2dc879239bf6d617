package app.story.ui

import android.view.View
import app.data.StoryItem

class UrlResolveTask(
    view: View,
    private val host: PageItemController,
    private val request: StoryItem,
    private val url: String?) : Runnable {
    override fun run() {
        val handler = host.actionHandler()
        // The url is only passed on when both it and the data's url prefix are present
        val es: String? = if (url != null) host.data?.urlPrefix?.let { prefix -> prefix + url } else null
        // es is null when url or the prefix is missing; the handler is called either way.
        handler.handle(request, es)
    }
}
