package budget

import androidx.annotation.ColorRes

/**
 * A tab of ManagerCategoryActivity (the expense or the income categories): what the screen asks
 * of the shown tab.
 */
abstract class ManagerTypeFragment : CategoryManagerFragment() {

    /** The screen's add button: opens this tab's new-category form. */
    open fun onAddCategory() = prepareLayout()

    /** Paints this tab's header in the given colour, so both headers match while swiping. */
    open fun applyHeaderColor(@ColorRes color: Int?) {
    }

    /** Reads this tab's categories again. */
    open fun reloadCategories() {
    }

    /** A category sheet closed: the list may have changed. */
    open fun onDismissed() = reloadCategories()

    /** Logs this tab's screen view. */
    open fun trackScreen() {
    }
}

/** The expense tab's name for its base. */
typealias BaseCategoryFragment = ManagerTypeFragment
