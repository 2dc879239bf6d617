/*
 * Holds a name, email and password as an immutable value compared on all three strings.
 */
package app.model

/**
 * Arguments go name, email, password; passing email first would swap the two strings without any
 * error, since both are String.
 */
class UserCredentials(name: String, email: String, password: String) {
    val email: String = email
    val name: String = name
    val password: String = password

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserCredentials) return false

        if (name != other.name) return false
        if (email != other.email) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserAuthEmail(name=$name, email=$email, password=$password)"
    }

}
