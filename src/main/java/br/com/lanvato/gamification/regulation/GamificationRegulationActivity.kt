/*
 * Shows a regulation page whose image, title and description all come from
 * GamificationRemoteConfig, with both texts rendered as HTML. After the base class sets up,
 * onCreate styles the toolbar and then fills the views, which are found through a per-activity
 * cache.
 */
package br.com.lanvato.gamification.regulation

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import app.extensions.loadUrl
import app.gamification.GamificationRemoteConfig
import app.res.ViewIds
import app.ui3.fromHtml
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.textview.MaterialTextView

class GamificationRegulationActivity : BaseDetailActivity() {
    /**
     * Cache for findViewCached, keyed by view id and kept for the life of this activity instance.
     */
    private val viewsById = mutableMapOf<Int, View>()

    override fun getLayoutResource(): Int {
        return R.layout.activity_gamification_regulation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()
        setupViews()
    }

    private fun setupToolbar() {
        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_close_outlined)
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    private fun setupViews() {
        // Each lookup is force-unwrapped, so the layout must contain all three ids; a null title
        // or description becomes an empty string before HTML parsing.
        findViewCached<AppCompatImageView>(ViewIds.ivGamification)!!.loadUrl(GamificationRemoteConfig.gamificationExplainImageUrl)
        findViewCached<MaterialTextView>(ViewIds.tvRegulationTitle)!!.text = GamificationRemoteConfig.gamificationRegulationScreenTitle.orEmpty().fromHtml()
        findViewCached<MaterialTextView>(ViewIds.tvRegulationDescription)!!.text = GamificationRemoteConfig.gamificationRegulationScreenDescription.orEmpty().fromHtml()
    }

    // Looks a view up by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(@IdRes id: Int): T? =
        (viewsById[id] ?: findViewById<View>(id).also {
            // Only views that were found are stored, so an id absent from the layout is searched
            // again on every call.
            if (it != null) viewsById[id] = it
        }) as T?
}
