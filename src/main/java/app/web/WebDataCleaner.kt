package app.web

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView

/** Clears what the app's web views stored: cookies, web storage and the page cache. */
object WebDataCleaner {

    fun clear(context: Context) {
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        WebView(context).clearCache(true)
    }
}
