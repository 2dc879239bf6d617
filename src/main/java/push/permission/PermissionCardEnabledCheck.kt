/*
 * Answers the PermissionChecker query with the flag source's isSet value, read on each call.
 */
package push.permission

import app.flags.FlagSource

class PermissionCardEnabledCheck(private val repository: FlagSource) : PermissionChecker {

    override operator fun invoke(): Boolean {
        return repository.isSet()
    }
}
