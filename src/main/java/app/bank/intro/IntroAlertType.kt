/*
 * Alert kinds; each value string becomes the file name in getImageUrl.
 */
package app.bank.intro

enum class IntroAlertType(val value: String) {
    NEW_FEATURE("new-feature"),
    CONVERT_TO_AUTOMATIC("convert-to-automatic"),
    CONTINUE_USING_INTEGRATION("continue-using-integration");
}
