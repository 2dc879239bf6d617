/*
 * Declares an empty singleton object with no members or state.
 */
package app.auth2

object DefaultHolder
