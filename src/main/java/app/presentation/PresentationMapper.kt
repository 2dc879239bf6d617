/*
 * Builds a UserAuth for registration by combining name and email from the credentials with
 * invitation and affiliate data from the user model.
 */
package app.presentation

import app.model.Platform
import app.model.RegisterOrigin
import app.model.UserAuth
import app.model.UserCredentials
import app.user2.UserModel
import java.util.Locale

/**
 * Maps the presentation model and the user model to a [UserAuth].
 */
class PresentationMapper() {
    /**
     * External identity fields are always null and origin and platform fixed; language is the
     * default locale as a BCP 47 tag, such as "pt-BR".
     */
    fun map(
        presentationModel: UserCredentials,
        userModel: UserModel
    ): UserAuth =
        UserAuth(
            name = presentationModel.name,
            email = presentationModel.email,
            externalId = null,
            externalFoto = null,
            externalToken = null,
            originRegister = RegisterOrigin.WEBGOOGLE,
            platform = Platform.ANDROID,
            language = Locale.getDefault().toLanguageTag(),
            invitationCode = userModel.invitationCode,
            affiliate = userModel.isAffiliate
        )
}
