package push.permission

class NotificationCardVisibility(
    private val cardVisibilityChecker: CardVisibilityChecker,
    private val permissionRepositoryCheck: PermissionRepositoryCheck,
    private val permissionChecker: PermissionChecker
) : ShouldShowPushNotificationPermissionCardUseCase {
    // Show the card only while the permission is missing and the card is both enabled and visible.
    override operator fun invoke(): Boolean {
        // The negation covers only the first check, and the && chain stops at the first false, so
        // later checks may not run.
        return !cardVisibilityChecker() && permissionRepositoryCheck() && permissionChecker()
    }
}
