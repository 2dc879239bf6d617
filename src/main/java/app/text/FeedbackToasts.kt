package app.text

import android.app.Activity
import android.widget.Toast
import app.extensions.openPlayStore
import br.com.galdator.controller.R

/** What the rating screens show when the in-app review can't be opened. */
object FeedbackToasts {

    fun showErrorToast(activity: Activity) {
        Toast.makeText(activity, R.string.erro, Toast.LENGTH_SHORT).show()
    }

    /** The app's page in the store, where the user can rate it instead. */
    fun openStore(activity: Activity) {
        activity.openPlayStore()
    }
}
