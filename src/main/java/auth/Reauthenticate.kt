package auth

import app.backup.FirebaseAuthManager
import model.AuthOutcome

/**
 * Confirms the signed-in user's password by signing in again with it; the callback gets
 * FirebaseAuthManager's result (GenericFailure on success).
 */
fun reauthenticate(email: String, password: String, callBack: (AuthOutcome) -> Unit) =
    FirebaseAuthManager.signIn(email, password, callBack)
