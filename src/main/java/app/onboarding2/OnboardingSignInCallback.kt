/*
 * Declares the navigation and sign-in actions that onboarding fragments call on their host; both
 * fragments here require the attaching context to implement it.
 */
package app.onboarding2

import com.google.android.gms.auth.api.credentials.Credential

interface OnboardingSignInCallback {
    fun navigateToSignIn()
    fun navigateToEmailSignIn()
    fun navigateToFacebookSignIn()
    fun navigateToAppleSignIn()
    fun navigateToGoogleSignIn()
    fun navigateToForm(credential: Credential? = null)
    fun signInWithCredentials(email: String, password: String)
    fun navigateToNext()
    fun navigateToMain()
    fun sendRecoveryEmail(email: String)
}
