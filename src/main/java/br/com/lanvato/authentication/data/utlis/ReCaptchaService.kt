package br.com.lanvato.authentication.data.utlis

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.recaptcha.RecaptchaAction
import com.google.android.gms.recaptcha.RecaptchaActionType
import com.google.android.gms.recaptcha.RecaptchaClient
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.google.android.gms.recaptcha.RecaptchaResultData
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ReCaptchaService(
    lifecycle: Lifecycle,
    private val client: RecaptchaClient,
    private val clintToken: String
): LifecycleObserver {

    private var handle: RecaptchaHandle? = null

    init {
        // Registering here ties init and close to the owner's start and stop.
        lifecycle.addObserver(this)
    }

    suspend fun fetchToken(): String =
        suspendCancellableCoroutine {
            // With no handle (init not finished or failed), no listener is attached, so the
            // coroutine resumes at once with an empty token.
            handle?.let { recaptchaHandle ->
                val action = RecaptchaAction(RecaptchaActionType("login"))
                client.execute(recaptchaHandle, action)
                    .addOnSuccessListener(TokenSuccessListener(it))
                    .addOnFailureListener(TokenFailureListener(it))
            } ?: it.resume("")
        }

    private class TokenSuccessListener(
        private val continuation: Continuation<String>
    ) : OnSuccessListener<RecaptchaResultData> {
        override fun onSuccess(recaptchaResultData: RecaptchaResultData) =
            continuation.resume(recaptchaResultData.tokenResult)
    }

    // A failed execution yields an empty token instead of an exception.
    private class TokenFailureListener(
        private val continuation: Continuation<String>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) = continuation.resume("")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Each start requests a new handle; a failed init clears it, which makes fetchToken
        // return an empty token.
        client.init(clintToken)
            .addOnSuccessListener { handle = it }
            .addOnFailureListener { handle = null }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The field keeps the closed handle until the next start replaces it.
        handle?.let {
            client.close(it)
        }
    }
}
