/*
 * Mutable holder that starts with null ids, null enabled and empty texts.
 */
package finance.model

class SelectionState {
    var selectedAccountId: Int? = null
    var selectedCategoryId: Int? = null
    var searchQuery: String = ""
    var enabled: Boolean? = null
    var sortOrder: String = ""
}
