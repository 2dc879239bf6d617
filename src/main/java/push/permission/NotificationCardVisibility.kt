package push.permission

class NotificationCardVisibility(
    private val isPushNotificationPermissionEnabledUseCase: CardVisibilityChecker,
    private val isPushNotificationPermissionCardEnabledUseCase: PermissionRepositoryCheck,
    private val isPushNotificationPermissionCardVisibleUseCase: PermissionChecker
) : ShouldShowPushNotificationPermissionCardUseCase {
    // Show the card only while the permission is missing and the card is both enabled and visible.
    override operator fun invoke(): Boolean {
        // The negation covers only the first check, and the && chain stops at the first false, so
        // later checks may not run.
        return !isPushNotificationPermissionEnabledUseCase() && isPushNotificationPermissionCardEnabledUseCase() && isPushNotificationPermissionCardVisibleUseCase()
    }
}
