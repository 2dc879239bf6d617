package app.providers

import forgotpassword.ForgotPasswordConstants
import adrequest.a_2
import adrequest.s_2

class Providers {
    companion object {
        /**
         * Each call builds a new instance from ForgotPasswordConstants.actionId, and nothing is
         * cached.
         */
        fun create(): s_2 {
            return a_2(
                ForgotPasswordConstants.actionId
            )
        }
    }
}
