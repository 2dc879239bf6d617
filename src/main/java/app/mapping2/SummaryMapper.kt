/*
 * Builds a UserAuthEmailRequestBody from a UserCredentials' email, name and password, passed in
 * that order.
 */
package app.mapping2

import app.model.UserCredentials
import app.model.auth.UserAuthEmailRequestBody

class SummaryMapper {

    fun map(domainModel: UserCredentials): UserAuthEmailRequestBody {
        return domainModel.run { UserAuthEmailRequestBody(email, name, password) }
    }

}
