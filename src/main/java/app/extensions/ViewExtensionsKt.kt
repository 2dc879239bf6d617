/*
 * Extension helpers for Android views: tinting progress bar layers, loading images through Glide
 * into image views and chips, guarded navigation, visibility and alpha toggles, click wrapping,
 * scrolling to a nested child and inflating layouts. show, hide and dimView go through setVisible
 * and setAlphaDimmed, so the visibility and dimming rules live in those two methods. Some Glide
 * helpers load into the view and return the target. Others use custom targets that set the bitmap
 * or chip icon themselves.
 */
@file:JvmName("ViewExtensionsKt")

package app.extensions

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView
import app.state.ColorPalette
import app.state.OnSafeClickListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.ViewTarget
import br.com.galdator.controller.R
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.firebase.storage.StorageReference
import com.bumptech.glide.request.transition.Transition
import androidx.navigation.NavController
import androidx.navigation.NavDirections

fun ProgressBar.tintProgressBar(color: Int) {
    // If the drawable is not a LayerDrawable, the safe cast gives null and both color filters are
    // skipped.
    val layerDrawable = progressDrawable as? LayerDrawable
    val progress = layerDrawable?.getDrawable(1)
    val backgroundColor = layerDrawable?.getDrawable(2)
    // Layer 2 is tinted with the plain color, and layer 1 with the color passed through
    // ColorPalette.withAlpha at 0.4f.
    val colorWithAlpha = ColorPalette.withAlpha(color, 0.4f)

    backgroundColor?.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    progress?.setColorFilter(colorWithAlpha, PorterDuff.Mode.SRC_IN);
}

fun ImageView.loadImage(url: String?) {
    Glide.with(context).asBitmap().load(url).centerInside().into(this)
}

fun ImageView.loadImageWithCallback(url: String?, listener: () -> Unit) {
    // Int.MIN_VALUE for both sizes is Glide's original-size marker, so the bitmap is not
    // downscaled to the view.
    val target = object : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The listener runs only after a successful load. Exceptions from setting the bitmap
            // or from the listener are printed, not rethrown.
            try {
                setImageBitmap(resource)
                listener()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    Glide.with(context).asBitmap().load(url).into(target)
}

fun NavController.navigate(fromDestinationId: Int, toDirectionId: Int, args: Bundle?) {
    // Navigates only when fromDestinationId matches the current destination's id. A null current
    // destination skips navigation.
    if (fromDestinationId == currentDestination?.id) {
        navigate(toDirectionId, args)
    }
}

fun NavController.navigateSafely(direction: NavDirections) {
    // Only navigate when the current destination knows the action
    if (currentDestination?.getAction(direction.actionId) != null) {
        navigate(direction)
    }
}

fun Chip.setChipIconFromUrl(url: String?) {
    Glide.with(context)
            .load(url)
            .centerInside()
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    chipIcon = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Stop drawing the cleared resource
                    chipIcon = placeholder
                }

            })
}

fun View.setAlphaDimmed(isDimmed: Boolean, alpha: Float = 1f) {
    // When dimmed, the alpha comes from the alpha_40 dimen resource. Otherwise the alpha argument
    // is used, so the default gives a fully opaque view.
    val dimValue = if (isDimmed) context.getFloatResource(R.dimen.alpha_40) else alpha
    setAlpha(dimValue)
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.setOnSafeClickListener(interval: Int = 1000, onSafeClick: (View) -> Unit) {
    // setOnClickListener replaces any earlier click listener on this view.
    val safeClickListener = OnSafeClickListener(interval) { onSafeClick(it) }
    setOnClickListener(safeClickListener)
}

fun View.setVisible(flag: Boolean) {
    // Hiding uses GONE, so the view gives up its layout space, unlike makeInvisible.
    visibility = if (flag) View.VISIBLE else View.GONE
}

fun View.dimView() {
    setAlphaDimmed(isDimmed = true)
}

fun View.show() {
    setVisible(true)
}

fun View.hide() {
    setVisible(false)
}

fun View.isVisible(): Boolean {
    // INVISIBLE and GONE both count as not visible. Ancestors' visibility is not checked.
    return visibility == View.VISIBLE
}

fun ImageView.loadUri(uri: Uri?): ViewTarget<ImageView, Drawable> {
    return Glide.with(context).load(uri).centerCrop().into(this)
}

fun ImageView.loadStorageReference(reference: StorageReference?): ViewTarget<ImageView, Drawable> {
    return Glide.with(context).load(reference).into(this)
}

fun ImageView.loadUrl(url: String?): ViewTarget<ImageView, Drawable> {
    return Glide.with(context).load(url).into(this)
}

fun NestedScrollView.scrollToView(view: View) {
    // top is measured from the view's direct parent, so each ancestor's top must be added on.
    var totalHeight = view.top
    var currentParent: ViewParent? = view.parent
    var maxIterations = 10

    // Add up the offsets of the parents until this scroll view, at most 10 levels
    while (maxIterations > 0) {
        // Expects the view to sit inside this scroll view within 10 levels, since each parent is
        // cast to View.
        val currentView = currentParent as View
        // The scroll view's own top is left out because the scroll position uses its inner
        // coordinates. Example: a child at top 40 in a container at top 100 scrolls to 140.
        if (currentView === this) {
            break
        }
        totalHeight += currentView.top
        currentParent = currentView.parent
        maxIterations--
    }

    smoothScrollTo(0, totalHeight)
}

/**
 * With attachToRoot false, this group only supplies layout params and the inflated view is
 * returned unattached.
 */
fun ViewGroup.inflate(inflater: LayoutInflater, layoutRes: Int, attachToRoot: Boolean = false): View =
    inflater.inflate(layoutRes, this, attachToRoot)

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
