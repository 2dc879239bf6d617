/*
 * Turns Firebase custom-token sign-in into a suspend call. The success listener resumes the
 * waiting coroutine with the AuthResult, and the failure listener resumes it with the exception,
 * so the caller either gets a result or sees the exception thrown.
 */
package auth

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class AuthRepository(private val auth: FirebaseAuth) {

    /**
     * Signs in with the given custom token and suspends until the task reports success or failure.
     */
    suspend fun fetchSignInMethods(token: String): AuthResult = suspendCancellableCoroutine { continuation ->
        auth.signInWithCustomToken(token)
            .addOnSuccessListener(AuthSuccessListener(continuation))
            .addOnFailureListener(AuthFailureListener(continuation))
    }

    private class AuthSuccessListener<TResult>(
        private val continuation: CancellableContinuation<AuthResult>
    ) : OnSuccessListener<TResult> {
        override fun onSuccess(result: TResult) {
            // The listener is generic in TResult, so the result is cast back to AuthResult.
            continuation.resume(result as AuthResult)
        }
    }

    private class AuthFailureListener(
        private val continuation: CancellableContinuation<AuthResult>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            continuation.resumeWithException(e)
        }
    }
}
