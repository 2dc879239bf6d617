/*
 * Groups a message and an integer rate with nested Author, AppInfo and Device records, all
 * nullable and null by default.
 */
package app.feedback

data class RateUs(
    var message: String? = null,
    var rate: Int? = null,
    var author: Author? = null,
    var app: AppInfo? = null,
    var device: Device? = null
)
