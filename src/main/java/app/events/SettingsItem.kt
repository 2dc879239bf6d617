/*
 * Value holder for one settings entry, compared by its four integers.
 */
package app.events

data class SettingsItem(val id: Int,
                        val title: Int,
                        val subtitle: Int,
                        val icon: Int)
