/*
 * Single-method boolean check that callers invoke like a function.
 */
package push.permission

fun interface CardVisibilityChecker {
    operator fun invoke(): Boolean
}
