/*
 * Holds a selectable, lockable option; the generated equals, hashCode and copy cover all five
 * properties, while toString is written by hand.
 */
package app.model.options

data class OptionItem(
    var id: Int = 0,
    var title: Int,
    var description: Int,
    var isSelected: Boolean = false,
    var isLocked: Boolean = false
) {
    override fun toString(): String {
        return "StartFromScratch(id=$id, title=$title, description=$description, isSelected=$isSelected, isLocked=$isLocked)"
    }
}
