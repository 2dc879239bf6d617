/*
 * Copies a UserLoginAuth's email and password into a UserLoginAuthRequestBody, in that order.
 */
package app.mapping2

import auth2.UserLoginAuth
import app.model.auth.UserLoginAuthRequestBody

class ItemMapper {

    fun map(domainModel: UserLoginAuth): UserLoginAuthRequestBody {
        return domainModel.run { UserLoginAuthRequestBody(email, password) }
    }

}
