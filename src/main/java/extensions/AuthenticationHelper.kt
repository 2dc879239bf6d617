package extensions

import android.view.View
import android.widget.TextView
import app.ui3.linkify

/** Text helpers of the integration screens. */
object AuthenticationHelper {

    /** Turns each phrase of [links] inside the view's current text into a link that runs its listener. */
    fun setClickableLink(textView: TextView, vararg links: Pair<String, View.OnClickListener>) {
        textView.linkify(*links)
    }
}
