/*
 * Boolean check interface; NotificationCardVisibility requires it to be true before showing the
 * card.
 */
package push.permission

fun interface PermissionChecker {
    operator fun invoke(): Boolean
}
