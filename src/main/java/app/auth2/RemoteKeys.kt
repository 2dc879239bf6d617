/*
 * Exposes twelve strings, each produced by passing a fixed long to StringTableOne.decode inside a
 * getter, then gives each one a descriptive alias. Nothing is stored: every read of a numbered
 * property or its alias calls decode again, and each alias simply forwards to one numbered
 * property.
 */
package app.auth2

import lookup.hashed.StringTableOne

object RemoteKeys {
    /**
     * Each value depends only on its constant; editing a constant changes the string that both
     * this property and its alias return.
     */
    val string01: String
        get() = StringTableOne.decode(-52966193820199L)

    val string02: String
        get() = StringTableOne.decode(-52841639768615L)

    val string03: String
        get() = StringTableOne.decode(-53842367148583L)

    val string04: String
        get() = StringTableOne.decode(-53679158391335L)

    val string05: String
        get() = StringTableOne.decode(-53112222708263L)

    val string06: String
        get() = StringTableOne.decode(-53494474797607L)

    val string07: String
        get() = StringTableOne.decode(-52901769310759L)

    val string08: String
        get() = StringTableOne.decode(-53292611334695L)

    val string09: String
        get() = StringTableOne.decode(-53382805647911L)

    val string10: String
        get() = StringTableOne.decode(-53777942639143L)

    val string11: String
        get() = StringTableOne.decode(-54147309826599L)

    val string12: String
        get() = StringTableOne.decode(-53966921200167L)

    // The names that api.modules.ApiModule reads, in its order: the six base URLs, then the six
    // Remote Config keys that may override them.
    val authBaseUrl: String get() = string01
    val syncBaseUrl: String get() = string02
    val utilsBaseUrl: String get() = string03
    val subscriptionBaseUrl: String get() = string04
    val integrationBaseUrl: String get() = string05
    val webCoreBaseUrl: String get() = string06
    /**
     * The second group of aliases maps string07 to string12 in the same service order that the
     * first group uses for string01 to string06.
     */
    val authAssetUrl: String get() = string07
    val syncAssetUrl: String get() = string08
    val utilsAssetUrl: String get() = string09
    val subscriptionAssetUrl: String get() = string10
    val integrationAssetUrl: String get() = string11
    val webCoreAssetUrl: String get() = string12
}
