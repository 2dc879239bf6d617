/*
 * Answers this check with the flag source's isDismissed value, reading it fresh on every call.
 */
package push.permission

import app.flags.FlagSource

class NotificationPermissionCheck(private val repository: FlagSource) : PermissionRepositoryCheck {

    override operator fun invoke(): Boolean {
        return repository.isDismissed()
    }
}
