/*
 * Builds a UserAuthRequestBody from a UserAuth, sending origin and platform as their codes and
 * null language or invitation code as empty strings.
 */
package app.mapping2

import app.model.UserAuth
import app.model.auth.UserAuthRequestBody

class AccountMapper {

    fun map(domainModel: UserAuth): UserAuthRequestBody {
        return domainModel.run {
            UserAuthRequestBody(email, name, externalId, externalFoto, externalToken, originRegister.code, platform.code, language.orEmpty(), invitationCode.orEmpty(), affiliate)
        }
    }

}
