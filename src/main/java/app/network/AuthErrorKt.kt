/*
 * Logs auth failures to Crashlytics as a LanvatoAuthException carrying the body's class name, the
 * error message and the cause, and serializes auth bodies to JSON with Gson.
 */
package app.network

import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.retrofitServices.LanvatoAuthException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

fun Throwable.reportAuthError(authDTOBody: AuthDTOBody) {
    val exception = LanvatoAuthException(
        "${authDTOBody.javaClass.simpleName} | $localizedMessage | $cause"
    )
    FirebaseCrashlytics.getInstance().recordException(exception)
}

fun AuthDTOBody.toJson2(): String = Gson().toJson(this)
