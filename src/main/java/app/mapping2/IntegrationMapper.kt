/*
 * Turns ProviderCredentials into a UserProviderRequestBody holding the provider type's
 * lowercaseName and the provider token.
 */
package app.mapping2

import app.model.ProviderCredentials
import app.model.auth.UserProviderRequestBody

class IntegrationMapper {

    fun map(domainModel: ProviderCredentials): UserProviderRequestBody {
        return domainModel.run { UserProviderRequestBody(providerType.lowercaseName, providerToken) }
    }

}
