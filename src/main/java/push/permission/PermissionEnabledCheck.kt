/*
 * Returns the flag source's isEnabled value; NotificationCardVisibility shows the card only when
 * this is false.
 */
package push.permission

import app.flags.FlagSource

class PermissionEnabledCheck(private val repository: FlagSource) : CardVisibilityChecker {

    override operator fun invoke(): Boolean {
        return repository.isEnabled()
    }
}
