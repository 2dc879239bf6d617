package app.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireContext(), T::class.java))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int = -1, setExtras: Intent.() -> Unit = {}) =
    startActivityForResult(Intent(this, T::class.java).apply(setExtras), requestCode)
