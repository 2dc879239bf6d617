/*
 * Forwards setEnabled straight to the flag source, with no transformation or extra checks.
 */
package push.permission

import app.flags.FlagSource

class RepositoryPermissionStateWriter(
    private val repository: FlagSource,
) : PermissionStateWriter {
    override fun setEnabled(enabled: Boolean) {
        repository.setEnabled(enabled)
    }
}
