/*
 * Extension setters for ImageView backgrounds, images and tints. The resource-based setters
 * resolve a drawable or color id through ContextCompat and catch any exception, printing it and
 * leaving the view as it was. The setters that take a nullable color hand their change to
 * runOnMainThread and treat null as removing the tint.
 */
package app.extensions

import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.promo.FeatureFlags
import app.state.ColorPalette
import br.com.galdator.controller.R

fun ImageView.setBackgroundRes(@DrawableRes resId: Int) {
    try {
        background = ContextCompat.getDrawable(context, resId)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.setImageRes(@DrawableRes resId: Int) {
    try {
        setImageDrawable(ContextCompat.getDrawable(context, resId))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.setTintRes(@ColorRes color: Int) {
    try {
        ImageViewCompat.setImageTintList(
            this, ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    color
                )
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.setBackgroundColorRes(@ColorRes color: Int) {
    try {
        // The resolved color int, not the resource id, goes to ColorPalette.createCircleBitmap,
        // and the bitmap is wrapped with this view's resources.
        val bitmap = ColorPalette.createCircleBitmap(
            ContextCompat.getColor(
                context,
                color
            )
        )
        background = BitmapDrawable(resources, bitmap)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The icon is chosen from FeatureFlags.isPremium at call time, so a later change to the flag needs
 * another call.
 */
fun AppCompatImageView.setPremiumIcon() {
    this.setImageRes(
        if (FeatureFlags.isPremium) R.drawable.ic_store_premium else R.drawable.ic_store_free
    )
}

fun AppCompatImageView.setBackgroundTint(color: Int?) = runOnMainThread {
    if (color == null) {
        supportBackgroundTintList = null
    } else {
        supportBackgroundTintList = ColorStateList.valueOf(color)
    }
}

/**
 * Unlike setBackgroundTint, this takes a color resource id and resolves it through ContextCompat
 * before building the tint list.
 */
fun AppCompatImageView.setBackgroundTintColor(color: Int?) = runOnMainThread {
    if (color == null) {
        supportBackgroundTintList = null
    } else {
        supportBackgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
    }
}

fun ImageView.setTint(color: Int?) = runOnMainThread {
    if (color == null) {
        ImageViewCompat.setImageTintList(this, null)
    } else {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
    }
}
