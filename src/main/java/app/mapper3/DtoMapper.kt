/*
 * Maps a UserInfoDto to a UserModel, with username becoming email. Fields the DTO lacks are filled
 * with empty strings, false or -1, so the model carries no session tokens.
 */
package app.mapper3

import app.user2.UserModel
import app.user3.UserInfoDto

object DtoMapper {
    fun toModel(dto: UserInfoDto) = UserModel(
        uid = dto.userId,
        firebaseId = dto.firebaseId,
        name = dto.name,
        email = dto.username,
        accessToken = "",
        refreshToken = "",
        expiresIn = -1,
        customToken = "",
        didSignNewFlow = false,
        language = "",
        isAffiliate = false,
        invitationCode = "",
        expirationDays = dto.expirationDays,
        emailConfirmed = false,
        androidSubscriber = dto.androidSubscriber,
        signupDate = dto.signupDate
    )
}
