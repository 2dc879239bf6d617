/*
 * Holds a uid, a name and an email, each a nullable string that defaults to null.
 */
package app.feedback

data class Author(
    var uid: String? = null,
    var name: String? = null,
    var email: String? = null
)
