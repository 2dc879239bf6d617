package app.model

/**
 * An enum for different platforms.
 * @property ANDROID Represents the Android platform.
 * @property WEB Represents the web platform.
 * @property IOS Represents the iOS platform.
 */
enum class Platform(val code: Int) {
    /**
     * Each code is the ordinal plus one, for example IOS is ordinal 2 and code 3.
     */
    ANDROID(1),
    WEB(2),
    IOS(3)
}
