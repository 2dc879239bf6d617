/*
 * Holds an email and password pair with data-class equality and copying.
 */
package auth2

data class UserLoginAuth(
	val email:String,
	val password:String)
