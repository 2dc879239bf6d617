/*
 * Glide request listener that tells its layer view an image request has finished, whether it
 * failed or succeeded.
 */
package app.story.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class LayerGlideListener(
    private val layerView: LayerView,
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean,
    ): Boolean {
        // A failure still counts as finished; returning false lets Glide carry on with its usual
        // error handling for the target.
        layerView.onLayerLoad()

        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // Returning false lets Glide set the drawable on the target as usual.
        layerView.onLayerLoad()

        return false
    }
}
