/*
 * Data for one selectable list entry with an optional icon.
 */
package br.com.lanvato.models

data class ChoiceItem @JvmOverloads constructor(
    var title: String,
    var backgroundColor: Int = 0,
    var foregroundIcon: Int = 0,
    var foregroundIconColor: Int = 0,
    var isChecked: Boolean = false,
    var isEnabled: Boolean = false,
) {
    /**
     * Zero means unset, so a nonzero value in either field counts as an icon.
     */
    fun hasIcon(): Boolean {
        return backgroundColor != 0 || foregroundIcon != 0
    }
}
