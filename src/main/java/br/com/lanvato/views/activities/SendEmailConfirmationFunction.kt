/*
 * Wraps MainActivity.sendEmailConfirmation as a callable reference; invoke suspends on the
 * receiver's call and returns its Result unchanged.
 */
package br.com.lanvato.views.activities

import kotlin.jvm.internal.FunctionReferenceImpl

private class SendEmailConfirmationFunction(
    receiver: MainActivity
) : FunctionReferenceImpl(
    1,
    receiver,
    MainActivity::class.java,
    "sendEmailConfirmation",
    "sendEmailConfirmation-IoAF18A(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
) {
    suspend operator fun invoke(): Result<Unit> {
        return (receiver as MainActivity).sendEmailConfirmation()
    }
}
