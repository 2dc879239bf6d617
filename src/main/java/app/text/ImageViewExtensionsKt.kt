/*
 * Extension that loads an image URL into this ImageView through Glide.
 */
package app.text

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadImage(url: String?) = Glide.with(context)
    .load(url)
    .into(this)
