/*
 * Shows a screen from a fixed layout inside a detail activity, with an action bar that has no
 * title and a close icon tinted to the surface text color. Tapping that icon runs the normal
 * back-press handling, so the screen closes the same way as the system back button.
 */
package br.com.lanvato.integration.nubank.presentation.common.authentication.reconnect

import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity

class NubankReconnectAuthSuccessActivity : BaseDetailActivity() {
    
    override fun getLayoutResource() = R.layout.activity_nubank_reconnect_success

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {

            setTitle(null)
            setHomeButtonEnabled(true)

            // getDrawable can return null; in that case the untinted resource id is passed
            // straight to the action bar instead.
            val icon = ContextCompat.getDrawable(this@NubankReconnectAuthSuccessActivity, R.drawable.ic_close_outlined)
            if (icon != null) {
                val color = ContextCompat.getColor(this@NubankReconnectAuthSuccessActivity, R.color.color_on_surface)
                // The drawable is wrapped before setTint so the tint is applied the same way on
                // all supported API levels.
                val newIcon = DrawableCompat.wrap(icon)
                DrawableCompat.setTint(newIcon, color)
                setHomeAsUpIndicator(newIcon)
            } else {
                setHomeAsUpIndicator(R.drawable.ic_close_outlined)
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> super.onBackPressed()
        }
        // The super call still runs after the back press, so its result is what this method
        // returns, even for the home item.
        return super.onOptionsItemSelected(item)
    }

}
