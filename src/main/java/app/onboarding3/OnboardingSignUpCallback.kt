/*
 * The host activity implements these hooks. Onboarding fragments call them on button clicks or
 * form submission, and the host runs each provider's sign-up flow.
 */
package app.onboarding3

interface OnboardingSignUpCallback {
    fun onProviderSelected(providerType: String)
    fun onGoogleSignUpRequested()
    fun onFacebookSignUpRequested()
    fun onAppleSignUpRequested()
    fun onEmailSignUpRequested(clearPrevious: Boolean)
    fun onOthersSignUpRequested()
    fun onEmailCredentialsEntered(name: String, email: String)
    fun onSocialCredentialsReceived(token: String, email: String, name: String)
}
