/*
 * Implementations map an ApiModule to one string; the resolvers here return its base URL.
 */
package config.resolve

import api.modules.ApiModule

interface ValueResolver {
    fun resolve(from: ApiModule): String
}
