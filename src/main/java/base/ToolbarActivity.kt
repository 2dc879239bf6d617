package base

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Base of the current screens that show a toolbar: a screen hands its toolbar to setToolbar and
 * then sets title and navigation through actionBarController.
 */
open class ToolbarActivity : AppCompatActivity() {

    /** The action bar installed by setToolbar, or null while none is. */
    val actionBarController: ActionBar?
        get() = supportActionBar

    fun setToolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
    }
}
