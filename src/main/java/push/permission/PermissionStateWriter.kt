/*
 * Single-method interface for recording whether the permission is enabled.
 */
package push.permission

fun interface PermissionStateWriter {
    fun setEnabled(enabled: Boolean)
}
