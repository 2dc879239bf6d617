package extensions

import android.content.Context
import android.widget.Toast
import br.com.galdator.controller.R

/** The greeting shown once a sign-in or sign-up has finished. */
fun Context.showToastLogin() {
    Toast.makeText(this, R.string.onboarding_welcome_title, Toast.LENGTH_SHORT).show()
}
