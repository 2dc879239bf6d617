/*
 * Signs users in or up with Firebase Authentication, using email and password or a social
 * AuthCredential, and then hands the request to AuthRepository for the app's own backend. The
 * low-level wrappers signIn, createAccount, the two-argument signInWithCredential and
 * relinkCredential turn each Firebase task into one AuthOutcome. A successful task becomes
 * AuthOutcome.GenericFailure, and a failed one goes through factoryExceptionAuthResult. The
 * higher-level methods branch on that outcome. On success they set a boolean preference, reload
 * AppSettings, copy firebaseAuth.uid into the AuthDTOBody and call a repository method. All of
 * them share the one FirebaseAuth instance, so its uid and currentUser are only read after a
 * sign-in or create step has succeeded.
 */
package app.backup

import android.app.Activity
import app.affiliate.DialogServices
import app.callback.ResponseCallback
import app.extensions.isLoggedIn
import app.extensions.saveBooleanPreference
import app.network.AuthRepository
import app.settings.AppSettings
import br.com.galdator.controller.R
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import model.AuthOutcome
import model.factoryExceptionAuthResult

/**
 * As a Kotlin object this is created once, on first access, so every method works through the same
 * FirebaseAuth instance and its current user.
 */
object FirebaseAuthManager {

    // region Properties
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
    // endregion

    // region Methods
    @JvmStatic
    fun signInOrSignUp(
        email: String? = null,
        password: String? = null,
        forceSignIn: Boolean = false,
        callBack: (AuthOutcome) -> Unit
    ) {
        // An existing session that is not forced is reported with the same value used for a
        // successful sign-in, so the caller sees success and Firebase is never called.
        if (isLoggedIn() && !forceSignIn) {
            callBack(AuthOutcome.GenericFailure)
            return
        }

        // isNullOrEmpty smart-casts both values to non-null String for the calls below, and an
        // empty string is rejected in the same way as null.
        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            callBack(AuthOutcome.UnknownFailure)
            return
        }

        // Only UserNotFound leads to account creation. WrongPassword or any other mapped failure
        // goes to the caller unchanged through the else branch.
        signIn(email, password) { authResult ->
            when {
                authResult == AuthOutcome.GenericFailure -> {
                    callBack(AuthOutcome.GenericFailure)
                }

                // No account for this email yet: create one
                authResult == AuthOutcome.UserNotFound -> {
                    createAccount(email, password, callBack)
                }

                else -> {
                    callBack(authResult)
                }
            }
        }
    }
    // endregion

    // region Associate Credential
    private fun hasAlternativeProvider(
        currentProvider: String,
        methods: List<String>
    ): Boolean {
        // Reports whether the account already has one of the other two social providers. For
        // example, "google.com" with methods ["password", "facebook.com"] gives true, and any
        // provider outside the three, such as "password", gives false.
        return when (currentProvider) {
            "apple.com" -> methods.contains("google.com") || methods.contains("facebook.com")
            "google.com" -> methods.contains("apple.com") || methods.contains("facebook.com")
            "facebook.com" -> methods.contains("google.com") || methods.contains("apple.com")
            else -> false
        }
    }

    fun fetchSignInMethods(
        email: String,
        callBack: (providers: List<String>?) -> Unit
    ) {
        // A failed lookup gives null, and so can a null signInMethods on success.
        // associateCredential treats null as permission to sign in directly.
        firebaseAuth.fetchSignInMethodsForEmail(email)
            .addOnSuccessListener { result ->
                val methods = result.signInMethods
                callBack(methods)
            }
            .addOnFailureListener {
                callBack(null)
            }
    }

    fun sendPasswordReset(
        email: String,
        callBack: (success: Boolean) -> Unit
    ) {
        // Only a boolean reaches the caller, so the cause of a failure is dropped.
        firebaseAuth.sendPasswordResetEmail(email)
            .addOnSuccessListener {
                callBack(true)
            }
            .addOnFailureListener {
                callBack(false)
            }
    }

    fun signInWithUsername(
        context: Activity,
        authDTOBody: AuthDTOBody,
        callBack: ResponseCallback<AuthDTOResponse>
    ) {
        // The username field is used as the Firebase email.
        val email = authDTOBody.username
        val password = authDTOBody.password

        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            callBack.onError(R.string.email_senha_obrigatorios)
            return
        }

        // Both branches reach the backend. A Firebase success leads to signInWithSocial with the
        // uid, and any Firebase failure, wrong password included, still falls back to
        // signInWithToken with the unchanged body.
        signIn(email, password) { authResult ->
            if (authResult == AuthOutcome.GenericFailure) {
                context.saveBooleanPreference(
                    "App",
                    "HAS_SIGN_IN_BY_FIREBASE_PREFERENCE",
                    true
                )
                AppSettings.loadSettings(context)

                // The uid is read only inside the success branch, where it belongs to the user who
                // has just signed in.
                authDTOBody.firebaseUid = firebaseAuth.uid

                val authRepository = AuthRepository(context)
                authRepository.signInWithSocial(authDTOBody, callBack)
            } else {
                val authRepository = AuthRepository(context)
                authRepository.signInWithToken(authDTOBody, callBack)
            }
        }
    }

    /**
     * Success is reported as AuthOutcome.GenericFailure, and every caller in this object reads
     * that value as a completed sign-in. Failures are mapped through factoryExceptionAuthResult.
     */
    fun signIn(email: String, password: String, callBack: (AuthOutcome) -> Unit) {
        // Lets signInOrSignUp, signInWithUsername and loginWithPasswordAndCredential share the
        // same mapping of outcomes.
        firebaseAuth.signInWithEmailAndPassword(email, password)
            .addOnSuccessListener {
                callBack(AuthOutcome.GenericFailure)
            }
            .addOnFailureListener { exception ->
                callBack(exception.factoryExceptionAuthResult())
            }
    }

    fun loginWithPasswordAndCredential(
        context: Activity,
        authDTOBody: AuthDTOBody,
        authCredential: AuthCredential,
        callBackHandleResponse: ResponseCallback<AuthDTOResponse>
    ) {
        val email = authDTOBody.username
        val password = authDTOBody.password

        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            callBackHandleResponse.onError(R.string.email_senha_obrigatorios)
            return
        }

        signIn(email, password) { authResult ->
            when (authResult) {
                // The password sign-in has just made a current user. signUpWithCredential relies
                // on that, because relinkCredential fails with UnknownFailure when there is none.
                AuthOutcome.GenericFailure -> {
                    signUpWithCredential(
                        context,
                        authCredential,
                        authDTOBody,
                        callBackHandleResponse
                    )
                }

                AuthOutcome.WrongPassword -> {
                    // A new body is built from only the username and password, so any other fields
                    // set on authDTOBody are not sent with the token sign-in.
                    val loginDTO = AuthDTOBody(username = email, password = password)
                    AuthRepository(context).signInWithToken(loginDTO, callBackHandleResponse)
                }

                else -> {
                    callBackHandleResponse.onError(R.string.error)
                }
            }
        }
    }

    fun associateCredential(
        activity: Activity,
        authDTOBody: AuthDTOBody,
        authCredential: AuthCredential,
        callBack: ResponseCallback<AuthDTOResponse>
    ) {
        // With a null username the method returns without calling callBack, so the caller gets
        // neither a success nor an error.
        val email = authDTOBody.username ?: return

        fetchSignInMethods(email) { methods ->

            // Verifica se não encontrou o provider para compara
            if (methods == null || methods.contains(authCredential.signInMethod)) {
                signInWithCredential(activity, authDTOBody, authCredential, callBack)
                return@fetchSignInMethods
            }

            // Verifica se exite uma senha associa a conta
            if (methods.contains("password")) {
                // A password on the account leads to the dialog that offers to associate the new
                // credential, and no sign-in happens here.
                DialogServices.showAssociateOtherCredential(
                    activity,
                    authDTOBody,
                    authCredential,
                    callBack
                )
            } else {
                // Verifica se existe outro provider diferente do atual
                if (hasAlternativeProvider(authCredential.provider, methods)) {
                    // hasAlternativeProvider is true only for these three providers, so one branch
                    // always runs and returns. The label is fixed per provider: "google.com" shows
                    // "Facebook", "facebook.com" shows "Google" and "apple.com" shows "Apple".
                    when (authCredential.provider) {
                        "google.com" -> {
                            DialogServices.showAlreadyAssociatedDialog(activity, "Facebook")
                            return@fetchSignInMethods
                        }

                        "facebook.com" -> {
                            DialogServices.showAlreadyAssociatedDialog(activity, "Google")
                            return@fetchSignInMethods
                        }

                        "apple.com" -> {
                            DialogServices.showAlreadyAssociatedDialog(activity, "Apple")
                            return@fetchSignInMethods
                        }
                    }
                }

                // Prossegue com a associação
                signInWithCredential(activity, authDTOBody, authCredential, callBack)
            }
        }
    }

    fun signInWithCredential(
        authCredential: AuthCredential,
        callBack: (AuthOutcome) -> Unit
    ) {
        // Wraps the credential sign-in the same way signIn wraps email and password, so both share
        // one success value.
        firebaseAuth.signInWithCredential(authCredential)
            .addOnSuccessListener {
                callBack(AuthOutcome.GenericFailure)
            }
            .addOnFailureListener { exception ->
                callBack(exception.factoryExceptionAuthResult())
            }
    }

    fun signInWithCredential(
        activity: Activity,
        authDTOBody: AuthDTOBody,
        authCredential: AuthCredential,
        callBack: ResponseCallback<AuthDTOResponse>
    ) {
        // On success this follows the same steps as signInWithUsername but ends with registerUser.
        // Only AccountExistsWithDifferentCredential gets its own handling, and every other failure
        // becomes R.string.error.
        signInWithCredential(authCredential) { firebaseAuthResult ->
            if (firebaseAuthResult == AuthOutcome.GenericFailure) {

                activity.saveBooleanPreference(
                    "App",
                    "HAS_SIGN_IN_BY_FIREBASE_PREFERENCE",
                    true
                )
                AppSettings.loadSettings(activity)

                authDTOBody.firebaseUid = firebaseAuth.uid

                val authRepository = AuthRepository(activity)
                authRepository.registerUser(authDTOBody, callBack)

            } else if (firebaseAuthResult == AuthOutcome.AccountExistsWithDifferentCredential) {
                // Mostre uma tela de associação de contas, usando o metodo de associar contas
                DialogServices.showAssociateOtherCredential(
                    activity,
                    authDTOBody,
                    authCredential,
                    callBack
                )
            } else {
                callBack.onError(R.string.error)
            }
        }
    }
    // endregion

    // region Link Credential
    fun signUpWithUsername(
        context: Activity,
        authDTOBody: AuthDTOBody,
        callBack: ResponseCallback<AuthDTOResponse>
    ) {
        val email = authDTOBody.username
        val password = authDTOBody.password

        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            callBack.onError(R.string.email_senha_obrigatorios)
            return
        }

        // Firebase signs in the newly created user, so firebaseAuth.uid on the success branch is
        // that new account's uid.
        createAccount(email, password) { authResult ->
            when (authResult) {
                AuthOutcome.GenericFailure -> {
                    context.saveBooleanPreference(
                        "App",
                        "HAS_SIGN_IN_BY_FIREBASE_PREFERENCE",
                        true
                    )
                    AppSettings.loadSettings(context)

                    authDTOBody.firebaseUid = firebaseAuth.uid
                    val authRepository = AuthRepository(context)
                    authRepository.signInWithEmail(authDTOBody, callBack)
                }

                // Only an email that is already in use gets its own message, and all other
                // failures share R.string.error.
                AuthOutcome.EmailAlreadyInUse -> {
                    callBack.onError(R.string.email_ja_existe)
                }

                else -> {
                    callBack.onError(R.string.error)
                }
            }
        }
    }

    fun createAccount(email: String, password: String, callBack: (AuthOutcome) -> Unit) {
        // Failures are mapped the same way as in signIn, so UserNotFound, EmailAlreadyInUse and
        // other outcomes come from the same factory.
        firebaseAuth.createUserWithEmailAndPassword(email, password)
            .addOnSuccessListener {
                callBack(AuthOutcome.GenericFailure)
            }
            .addOnFailureListener { exception ->
                callBack(exception.factoryExceptionAuthResult())
            }
    }

    fun relinkCredential(
        authCredential: AuthCredential,
        callBack: (AuthOutcome) -> Unit
    ) {
        val user = firebaseAuth.currentUser
        // A current user is required because the credential is linked to that account.
        if (user == null) {
            callBack(AuthOutcome.UnknownFailure)
            return
        }

        // Only the linked providers listed in providerData are checked for Facebook.
        val hasFacebook = user.providerData.any { it.providerId == "facebook.com" }

        // An existing Facebook link is removed before linking the new credential
        if (hasFacebook) {
            // Unlinking and linking run one after the other: linking starts only after the unlink
            // succeeds. A failed unlink reports its mapped error, and no link is tried.
            user.unlink("facebook.com")
                .addOnSuccessListener {
                    user.linkWithCredential(authCredential)
                        .addOnSuccessListener {
                            callBack(AuthOutcome.GenericFailure)
                        }
                        .addOnFailureListener { exception ->
                            callBack(exception.factoryExceptionAuthResult())
                        }
                }
                .addOnFailureListener { exception ->
                    callBack(exception.factoryExceptionAuthResult())
                }
        } else {
            // With no Facebook link, the credential is linked straight away and gives the same
            // outcome values as the branch above.
            user.linkWithCredential(authCredential)
                .addOnSuccessListener {
                    callBack(AuthOutcome.GenericFailure)
                }
                .addOnFailureListener { exception ->
                    callBack(exception.factoryExceptionAuthResult())
                }
        }
    }

    fun signUpWithCredential(
        context: Activity,
        authCredential: AuthCredential,
        authDTOBody: AuthDTOBody,
        callBackHandleResponse: ResponseCallback<AuthDTOResponse>
    ) {
        // Only a successful link leads to signUp with the credential. Every other outcome, a
        // missing user included, becomes the generic R.string.error, and the specific AuthOutcome
        // is dropped.
        relinkCredential(authCredential) { authResult ->
            when (authResult) {
                AuthOutcome.GenericFailure -> {

                    val authRepository = AuthRepository(context)
                    authRepository.signUp(authDTOBody, authCredential, callBackHandleResponse)
                }

                else -> {
                    callBackHandleResponse.onError(R.string.error)
                }
            }
        }
    }
    // endregion

    fun signOut() {
        // Only the Firebase session is cleared, and the preference flag set at sign-in is not
        // changed here.
        firebaseAuth.signOut()
    }
}
