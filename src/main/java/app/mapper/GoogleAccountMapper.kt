/*
 * Turns a Google sign-in account plus the local user model into a UserAuth tagged with the
 * WEBGOOGLE origin and the Android platform, carrying the invitation code and affiliate flag over
 * from the user model.
 */
package app.mapper

import app.model.Platform
import app.model.RegisterOrigin
import app.model.UserAuth
import app.user2.UserModel
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.util.Locale

class GoogleAccountMapper {

    fun map(
        presentationModel: GoogleSignInAccount,
        userModel: UserModel
    ): UserAuth {
        // A missing name, email or photo becomes an empty string, while id and idToken pass
        // through unchanged and may be null.
        val name = presentationModel.displayName ?: ""
        val email = presentationModel.email ?: ""
        val externalId = presentationModel.id
        val externalFoto = presentationModel.photoUrl?.toString() ?: ""
        val externalToken = presentationModel.idToken
        // The language tag comes from the device default locale at mapping time, for example
        // en-US.
        val language = Locale.getDefault().toLanguageTag()

        return UserAuth(
            email = email,
            name = name,
            externalId = externalId,
            externalToken = externalToken,
            externalFoto = externalFoto,
            language = language,
            originRegister = RegisterOrigin.WEBGOOGLE,
            platform = Platform.ANDROID,
            invitationCode = userModel.invitationCode,
            affiliate = userModel.isAffiliate
        )
    }
}
