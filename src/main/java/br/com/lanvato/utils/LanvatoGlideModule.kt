/*
 * Registers with Glide a loader that turns a Firebase Storage StorageReference into an
 * InputStream. Glide requests can then take storage references as their model.
 */
package br.com.lanvato.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import image.firebase.FirebaseImageLoader
import com.google.firebase.storage.StorageReference
import java.io.InputStream

@GlideModule
class LanvatoGlideModule : AppGlideModule() {

    // Lets Glide load images straight from Firebase Storage references
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append adds this loader after the existing ones rather than replacing them.
        registry.append(StorageReference::class.java, InputStream::class.java,
                FirebaseImageLoader.Factory())
    }
}
