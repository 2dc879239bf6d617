package app.extensions

import android.widget.ImageView

/**
 * Binding adapters that load an image URL (a logo, an icon) into an ImageView.
 */
object ImageBindingAdapter {

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) = view.loadImage(url)

    @JvmStatic
    fun setImageUrl(view: ImageView, url: String?) = view.loadImage(url)

    @JvmStatic
    fun loadLogo(view: ImageView, url: String?) = view.loadImage(url)
}
