/*
 * Holds a version code and a version name, both nullable, mutable and null by default.
 */
package app.feedback

data class AppInfo(
    var versionCode: Long? = null,
    var versionName: String? = null
)
