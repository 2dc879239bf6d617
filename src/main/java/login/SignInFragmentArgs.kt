/*
 * Holds the sign-in screen's navigation arguments, a nullable email and a reauth flag. It compares
 * by value and can be read from a Bundle.
 */
package login

import android.os.Bundle
import androidx.navigation.NavArgs

class SignInFragmentArgs(
    private val email: String?,
    val isReauth: Boolean
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignInFragmentArgs) return false

        // Both fields take part in equals and hashCode, so equal args always share a hash.
        if (email != other.email) return false
        if (isReauth != other.isReauth) return false

        return true
    }

    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        // E.g. a null email with isReauth true gives 31 * 0 + 1 = 1.
        result = 31 * result + if (isReauth) 1 else 0
        return result
    }

    override fun toString(): String {
        return buildString {
            append("LanvatoSignInFragmentArgs")
            append("(")
            append("email=")
            append(email)
            append(", ")
            append("isReauth=")
            append(isReauth)
            append(")")
        }
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignInFragmentArgs {
            // Bundle values are unparcelled with this class's loader.
            bundle.setClassLoader(SignInFragmentArgs::class.java.classLoader)
            // Both keys must be present and a missing one throws, but a key present with a null
            // value gives a null email.
            if (!bundle.containsKey("email")) {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val email = bundle.getString("email")
            if (!bundle.containsKey("isReauth")) {
                throw IllegalArgumentException("Required argument \"isReauth\" is missing and does not have an android:defaultValue")
            }
            // Read only after the key check, because getBoolean would return false for a missing
            // key.
            val isReauth = bundle.getBoolean("isReauth")
            return SignInFragmentArgs(email, isReauth)
        }
    }
}
