package push.permission

/**
 * Whether the push-notification permission card is shown; fun interface, so a lambda can implement it.
 */
fun interface ShouldShowPushNotificationPermissionCardUseCase {
    operator fun invoke(): Boolean
}
