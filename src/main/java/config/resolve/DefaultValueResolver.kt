/*
 * Resolves a module's URL by returning its own base URL, with no lookup.
 */
package config.resolve

import api.modules.ApiModule

class DefaultValueResolver : ValueResolver {
    override fun resolve(from: ApiModule): String {
        return from.baseUrl
    }

}
