package push.permission

/**
 * Whether the push-permission card is shown: the permission is missing while the card is enabled
 * and visible. Single abstract method, so callers can pass a plain lambda.
 */
fun interface ShouldShowPushNotificationPermissionCardUseCase {
    operator fun invoke(): Boolean
}
