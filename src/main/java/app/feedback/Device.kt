/*
 * Holds a platform string and its version string, both nullable and null by default.
 */
package app.feedback

data class Device(
    var platform: String? = null,
    var version: String? = null
)
