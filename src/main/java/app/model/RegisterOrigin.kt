package app.model

/**
 * It represents the origin of the registration of the user.
 * @property ANDROID If the user registered through the Android app.
 * @property WEB If the user registered through the Web app.
 * @property IOS If the user registered through the iOS app.
 * @property WEBFACEBOOK If the user registered through the Web app using Facebook.
 * @property ANDROIDFACEBOOK If the user registered through the Android app using Facebook.
 * @property IOSFACEBOOK If the user registered through the iOS app using Facebook.
 * @property BLOG If the user registered through the blog.
 * @property WEBGOOGLE If the user registered through the Web app using Google.
 * @property WEBINTERNACIONAL If the user registered through the Web app using the international version.
 * @property WEBINVITE If the user registered through the Web app using an invitation code.
 * @property FACEBOOKINVITE If the user registered through an invitation using Facebook.
 * @property GOOGLEINVITE If the user registered through an invitation using Google.
 * @property APPLEINVITE If the user registered through an invitation using Apple.
 * @property WEBAPPLE If the user registered through the Web app using Apple.
 */
enum class RegisterOrigin(val code: Int) {
    /**
     * Codes are not contiguous: they jump from 7 to 33 and again to 52.
     */
    ANDROID(1),
    WEB(2),
    IOS(3),
    WEBFACEBOOK(4),
    ANDROIDFACEBOOK(5),
    IOSFACEBOOK(6),
    BLOG(7),
    WEBGOOGLE(33),
    WEBINTERNACIONAL(34),
    WEBINVITE(52),
    FACEBOOKINVITE(53),
    GOOGLEINVITE(54),
    /**
     * APPLEINVITE is declared before WEBAPPLE although its code is higher, so declaration order
     * does not follow code order and ordinal cannot stand in for code.
     */
    APPLEINVITE(62),
    WEBAPPLE(61)
}
