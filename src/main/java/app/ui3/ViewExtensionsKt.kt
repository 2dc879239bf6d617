/*
 * Small view helpers: attach an adapter, set images from a resource or a URL, color buttons, cards
 * and rating bars, and toggle visibility. Image calls run through runSafely, and URL loading hands
 * the address to Glide, which loads it into the same view; null or empty URLs are skipped.
 */
@file:JvmName("ViewExtensionsKt")

package app.ui3

import android.content.res.ColorStateList
import android.view.View
import android.widget.RatingBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

fun RecyclerView.bindAdapter(adapter: RecyclerView.Adapter<*>) {
    this.adapter = adapter
}

/**
 * Sets image resource.
 */
fun AppCompatImageView.setImageResourceId(@DrawableRes resId: Int) = runSafely {
    setImageResource(resId)
}

fun AppCompatImageView.loadImageUrl(url: String?) = runSafely {
    if (url.isNullOrEmpty()) {
        return@runSafely
    }
    Glide.with(this.context).load(url).into(this)
}

/**
 * Set color of the button
 *
 * @param buttonColor Pass in the button's color
 */
fun MaterialButton.setButtonColor(@ColorInt buttonColor: Int) {
    setBackgroundColor(buttonColor)
}

fun MaterialCardView.setCardColor(@ColorInt cardColor: Int) {
    setCardBackgroundColor(cardColor)
}

fun RatingBar.setRatingTint(@ColorInt desiredColor: Int) {
    // A single-color state list applies the same tint in every state.
    progressTintList = ColorStateList.valueOf(desiredColor)
}

fun View.setVisible(visible: Boolean) {
    // Hidden views use GONE, so they also give up their layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}
