/*
 * Holds image-loading defaults chosen by API level, plus a helper that attaches one
 * ViewAttachStateListener to each view. On API 26 and later, HARDWARE is the preferred bitmap
 * config and RGBA_F16 is also supported. Older versions use only ARGB_8888.
 */
package app.imageloading

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import okhttp3.Headers
import app.imageloading.tags.ViewTagKeys
import app.imageloading.request.ViewAttachStateListener

object ImageLoaderDefaults {
    private val supportedConfigs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
    } else {
        arrayOf(Bitmap.Config.ARGB_8888)
    }

    private val preferredConfig: Bitmap.Config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Bitmap.Config.HARDWARE
    } else {
        Bitmap.Config.ARGB_8888
    }
    private val emptyHeaders: Headers = Headers.Builder().build()

    /**
     * The tag is read once without a lock. When it is absent, the method locks on the view and
     * checks again before creating, registering and storing a listener. This way two racing
     * callers still end up sharing one listener per view.
     */
    fun getOrCreateViewCache(view: View): ViewAttachStateListener {
        val key = ViewTagKeys.viewCacheKey
        var cache = view.getTag(key) as? ViewAttachStateListener
        if (cache == null) {
            synchronized(view) {
                cache = (view.getTag(key) as? ViewAttachStateListener) ?: run {
                    ViewAttachStateListener(view).also {
                        view.addOnAttachStateChangeListener(it)
                        view.setTag(key, it)
                    }
                }
            }
        }
        return cache!!
    }
}
