/*
 * Declares a singleton object with no members or state.
 */
package properties

object NoValueHolder
