/*
 * Gets the SessionRepository from Koin, calls signIn with the DTO's name and email, then calls
 * requestPasswordReset with its dataCadastro.
 */
package br.com.lanvato.views.activities

import app.session.SessionRepository
import br.com.lanvato.dto.UserInfoDTO
import org.koin.android.ext.android.get

// Failures are swallowed; the outcome is not used.
internal suspend fun saveUserInfoCoroutine(activity: MainActivity, dto: UserInfoDTO): Unit {
    try {
        var authManager: SessionRepository = activity.get()
        authManager.signIn(dto.name, dto.email)
        var userInfoDTO = dto.dataCadastro
        // A null dataCadastro is replaced with an empty string, so requestPasswordReset always
        // receives a non-null value.
        if (userInfoDTO == null)
        {
            userInfoDTO = ""
        }
        // This is reached only if signIn returns without throwing. A throw there skips this call.
        authManager.requestPasswordReset(userInfoDTO)
    }
    catch (e: Throwable) {}
}
