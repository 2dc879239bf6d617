/*
 * Copies the invite code, user name and affiliate flag from a link's query into default shared
 * preferences and the remote user data use case, reloads app settings, then returns the deeplink
 * use case's result for the whole link.
 */
package br.com.lanvato.splash

import android.net.Uri
import androidx.preference.PreferenceManager
import app.settings.AppSettings

/* Salva os dados do convite recebidos no link e depois processa o link */
internal suspend fun saveInviteCode(uri: Uri, activity: SplashScreenActivity): Boolean {
    val inviteCode = uri.getQueryParameter(("inviteCode"))
    val userName = uri.getQueryParameter(("userName"))
    val affiliate = uri.getBooleanQueryParameter(("isAffiliate"), false)
    val pref = PreferenceManager.getDefaultSharedPreferences(activity)
    val editor = pref.edit()
    editor.putString("invite_code_key", inviteCode)
    editor.putString("invite_user_ley", userName)
    editor.putBoolean("invite_user_is_affiliate_key", affiliate)
    // commit writes synchronously, so the values are stored before the calls below run.
    editor.commit()
    // A missing inviteCode is passed on as an empty string.
    activity.remoteUserDataUseCase.setInviteCode(inviteCode ?: "")
    activity.remoteUserDataUseCase.setSyncEnabled(affiliate)

    AppSettings.loadSettings(activity)
    return (activity.appLinkDeeplinkUseCase.resolveOffer(uri.toString()))
}
