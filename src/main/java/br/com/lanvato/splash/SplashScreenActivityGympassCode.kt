/*
 * Handles a Gympass link by saving the user's e-mail and name to the "App" preferences, setting
 * the Gympass flag, reloading AppSettings and returning the setup bundle; any other link returns
 * null and writes nothing.
 */
package br.com.lanvato.splash

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.content.edit
import androidx.core.os.bundleOf
import app.settings.AppSettings
import app.setup.ViewSetup

/**
 * Handle Gympass deep links: stores the user's e-mail and name and returns the setup data
 */
internal suspend fun SplashScreenActivity.handlerGympassCode(uri: Uri): Bundle? {
    val uriPath = uri.path ?: return null

    if (!uriPath.contains("gympass")) return null

    // A missing query parameter gives null, and putString with null removes any value stored
    // earlier.
    val email: String? = uri.getQueryParameter("email")
    val name: String? = uri.getQueryParameter("name")

    val sharedPreferences = getSharedPreferences("App", Context.MODE_PRIVATE)
    // commit = true writes synchronously, so loadSettings below already sees the new values.
    sharedPreferences.edit(commit = true) {
        putString("gympass_user_email", email)
        putString("gympass_user_name", name)
        putBoolean("gympass_deep_link", true)
    }
    AppSettings.loadSettings(this)

    return bundleOf("SETUP_DATA" to ViewSetup(true, false, email, name))
}
