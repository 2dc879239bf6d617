/*
 * Navigation arguments for the sign-up name screen, holding an email and a username that may be
 * absent. fromBundle rebuilds them from a Bundle. equals and hashCode compare both strings by
 * value, so two instances built from the same strings are equal.
 */
package signup

import androidx.navigation.NavArgs
import android.os.Bundle

class SignUpNameFragmentArgs(
    val email: String?,
    val username: String?
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other === null || this::class != other::class) return false

        other as SignUpNameFragmentArgs

        if (email != other.email) return false
        if (username != other.username) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier mix. A null field adds 0, which matches equals treating two
        // nulls as equal.
        var result = email?.hashCode() ?: 0
        result = 31 * result + (username?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "LanvatoSignUpNameFragmentArgs(email=$email, " +
            "username=$username)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpNameFragmentArgs {
            // The class loader is set before any read so the bundle unparcels values with this
            // class's loader.
            bundle.classLoader = SignUpNameFragmentArgs::class.java.classLoader

            // A missing username key yields null without failing. A missing email key fails the
            // require with an IllegalArgumentException. An email key that is present may still
            // hold null.
            val username = if (bundle.containsKey("username")) {
                bundle.getString("username")
            } else {
                null
            }
            require(bundle.containsKey("email")) {
                "Required argument \"email\" is missing and does not have an android:defaultValue"
            }
            return SignUpNameFragmentArgs(bundle.getString("email"), username)
        }
    }
}
