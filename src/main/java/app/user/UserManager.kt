/*
 * UserManager caches the signed-in Firebase user through its own auth state listener, and
 * startListening must run before anything else because auth is lateinit. For one-shot answers,
 * awaitCurrentUser and checkEmailConfirmed swap that listener for a temporary one, which removes
 * itself and re-adds UserManager on its first callback. isEmailConfirmed asks the backend through
 * the injected API instead.
 */
package app.user

import app.network.api.AuthApi
import app.result.Result
import app.result.safeApiCall
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.resume

object UserManager: FirebaseAuth.AuthStateListener, KoinComponent {

    private lateinit var auth: FirebaseAuth
    /**
     * Set only by onAuthStateChanged, so it stays null until the first callback after
     * startListening; getUserId then waits for the next auth change.
     */
    private var currentUser: FirebaseUser? = null
    private val userService: AuthApi by inject()

    // Waits for the next auth state change and returns the user signed in at that point
    private suspend fun awaitCurrentUser(): FirebaseUser? {
        return suspendCancellableCoroutine {
            val listener = object : FirebaseAuth.AuthStateListener {
                override fun onAuthStateChanged(auth: FirebaseAuth) {
                    UserManager.auth.removeAuthStateListener(this)
                    UserManager.auth.addAuthStateListener(UserManager)
                    if (it.isCancelled) {
                        it.cancel()
                    } else {
                        it.resume(auth.currentUser)
                    }
                }
            }
            // While the temporary listener is attached, currentUser is not updated; the callback
            // restores UserManager as listener.
            UserManager.auth.removeAuthStateListener(UserManager)
            UserManager.auth.addAuthStateListener(listener)
        }
    }

    // Runs the given function on the next auth state change, passing whether a user is signed in
    @JvmStatic
    fun checkEmailConfirmed(completion: (emailConfirmed: Boolean) -> Unit) {
        val listener = object : FirebaseAuth.AuthStateListener {
            override fun onAuthStateChanged(auth: FirebaseAuth) {
                UserManager.auth.removeAuthStateListener(this)
                UserManager.auth.addAuthStateListener(UserManager)
                completion(auth.currentUser != null)
            }
        }
        UserManager.auth.removeAuthStateListener(UserManager)
        UserManager.auth.addAuthStateListener(listener)
    }

    suspend fun getUserId(): String {
        // A null user from either source becomes an empty string, so one emptiness check covers
        // both.
        val firebaseUserID = currentUser?.uid ?: awaitCurrentUser()?.uid.orEmpty()
        if (firebaseUserID.isEmpty()) {
            throw NullPointerException("firebaseUserID is null")
        }
        return firebaseUserID
    }

    suspend fun isEmailConfirmed(): Boolean {
        var confirmed = false
        val result = safeApiCall(Dispatchers.IO) {
            // confirmed becomes true only when the API returns exactly true; a null confirmedEmail
            // counts as unconfirmed.
            userService.verifyConfirmedEmail().confirmedEmail.also { confirmed = it == true }
        }
        return result is Result.Success<*> && confirmed
    }

    fun startListening() {
        auth = FirebaseAuth.getInstance()
        auth.addAuthStateListener(this)
    }

    override fun onAuthStateChanged(auth: FirebaseAuth) {
        currentUser = auth.currentUser
    }
}
