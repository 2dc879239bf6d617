/*
 * Holds the display data for one transfer match row, with a mutable isChecked flag that the
 * adapter toggles. equals and hashCode cover every field, including isChecked, so selecting an
 * item changes both its equality and its hash.
 */
package ui.transfer

import java.math.BigDecimal
import java.util.Calendar

class TransferMatchItem(
        val id: Int,
        val title: String,
        val subtitle: String,
        val date: Calendar,
        val value: BigDecimal,
        val valueColor: Int,
        val icon: Int,
        val color: Int,
        var isChecked: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransferMatchItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (date != other.date) return false
        if (value != other.value) return false
        if (valueColor != other.valueColor) return false
        if (icon != other.icon) return false
        if (color != other.color) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold: each step multiplies the running result by 31 and adds the
        // next field's hash, so field order matters. For example, id 1 and title hash 5 give
        // 31*1+5 = 36 before the subtitle is added.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + valueColor
        result = 31 * result + icon
        result = 31 * result + color.hashCode()
        result = 31 * result + if (isChecked) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TransferMatchViewItem(id=$id, title=$title, subtitle=$subtitle, date=$date, value=$value, valueColor=$valueColor, icon=$icon, color=$color, isChecked=$isChecked)"
    }
}
