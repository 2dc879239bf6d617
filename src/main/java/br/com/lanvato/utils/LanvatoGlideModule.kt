package br.com.lanvato.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.google.firebase.storage.StorageReference
import java.io.InputStream

class LanvatoGlideModule : yp.a_2() {

    // Lets Glide load images straight from Firebase Storage references
    override fun a(context: Context, glide: Glide, registry: Registry) {
        // Image requests whose model is a StorageReference are read through this loader as an
        // InputStream.
        registry.d(StorageReference::class.java, InputStream::class.java,
                kq.a_2.a_3())
    }
}
