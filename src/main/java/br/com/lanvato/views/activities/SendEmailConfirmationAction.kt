/*
 * Suspending action that delegates to MainActivity.sendEmailConfirmation and returns its Result.
 */
package br.com.lanvato.views.activities

class SendEmailConfirmationAction(private val activity: MainActivity) {
    suspend operator fun invoke(): Result<Unit> {
        return activity.sendEmailConfirmation()
    }
}
