package br.com.lanvato.views.activities

import br.com.lanvato.dto.UserInfoDTO

// Failures are swallowed; the outcome is not used.
internal suspend fun saveUserInfoCoroutine(activity: MainActivity, dto: UserInfoDTO): Unit {
    // A throw from signIn skips the reset request.
    try {
        var authManager = MainActivity.fetchAuthManager(activity)
        authManager.signIn(dto.name, dto.email)
        var userInfoDTO = dto.dataCadastro
        // A null dataCadastro still triggers the call, passed as an empty string.
        if (userInfoDTO == null)
        {
            userInfoDTO = ""
        }
        authManager.requestPasswordReset(userInfoDTO)
    }
    catch (e: Throwable) {}
}
