package forgotpassword

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the password-reset success screen: the e-mail the link went to. */
data class ForgotPasswordSuccessArgs(val email: String?) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ForgotPasswordSuccessArgs {
            bundle.setClassLoader(ForgotPasswordSuccessArgs::class.java.classLoader)
            if (!bundle.containsKey("email")) {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            return ForgotPasswordSuccessArgs(bundle.getString("email"))
        }
    }
}
