/*
 * Rebuilds navigation arguments from a Bundle using the keys AuthDirections writes for the
 * register action. isLogin and isReauth are required, and a missing one throws
 * IllegalArgumentException. useremail is optional and defaults to an empty string, but a null
 * value stored under that key is rejected.
 */
package app.auth.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class HomeAuthenticationFragmentArgs(
    val isLogin: Boolean,
    val isReauth: Boolean,
    val useremail: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeAuthenticationFragmentArgs {
            // Sets the loader before any read so values unparcel with this class's class loader.
            bundle.setClassLoader(HomeAuthenticationFragmentArgs::class.java.classLoader)
            val isLogin: Boolean
            val isReauth: Boolean
            if (bundle.containsKey("isLogin")) {
                isLogin = bundle.getBoolean("isLogin")
                if (!bundle.containsKey("isReauth")) {
                    throw IllegalArgumentException("Required argument \"isReauth\" is missing and does not have an android:defaultValue")
                }
                isReauth = bundle.getBoolean("isReauth")
                // For example, a Bundle holding isLogin=true and isReauth=false with no useremail
                // yields (true, false, "").
                val useremail: String = if (bundle.containsKey("useremail")) {
                    bundle.getString("useremail") ?: throw IllegalArgumentException("Argument \"useremail\" is marked as non-null but was passed a null value.")
                } else {
                    ""
                }
                return HomeAuthenticationFragmentArgs(isLogin, isReauth, useremail)
            }
            throw IllegalArgumentException("Required argument \"isLogin\" is missing and does not have an android:defaultValue")
        }
    }
}
