/*
 * Wraps a Google Mobile Ads AdError as a Throwable whose message carries the error's code and
 * text.
 */
package adserror

import com.google.android.gms.ads.AdError

class AdException(
    error: AdError,
    val code: Int = error.code,
    val errorMessage: String = error.message
) : Throwable("code: $code message: $errorMessage")
