package app.web

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.state.Analytics
import org.json.JSONObject

/**
 * The object a web page reaches as window.AnalyticsWebInterface: it records the page's analytics
 * events in the app's analytics and reports completed purchases to [callback].
 */
class AnalyticsWebInterface(
    private val context: Context,
    private val callback: PurchaseCallback,
) {

    /** jsonParams is a JSON object of string, number or boolean values; anything else is skipped. */
    @JavascriptInterface
    fun logEvent(name: String, jsonParams: String?) {
        val params = Bundle()
        runCatching { JSONObject(jsonParams ?: "{}") }.getOrNull()?.let { json ->
            json.keys().forEach { key ->
                when (val value = json.get(key)) {
                    is String -> params.putString(key, value)
                    is Int -> params.putInt(key, value)
                    is Long -> params.putLong(key, value)
                    is Double -> params.putDouble(key, value)
                    is Boolean -> params.putBoolean(key, value)
                }
            }
        }
        // Nameless events are dropped, as the app's own logEvent does.
        if (name.isNotEmpty()) Analytics.logEventWithParams(name, params)
    }

    /** Called from the page's thread; the callback runs on the main thread. */
    @JavascriptInterface
    fun onPurchaseCompleted() {
        Handler(Looper.getMainLooper()).post { callback.onPurchaseCompleted() }
    }
}
