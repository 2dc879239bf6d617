/*
 * Holds the selector's mutable fields, which the view model edits in place.
 */
package app.args

import app.institutionselector.InstitutionSelectorItem

data class InstitutionsSelectorViewState(
    var title: Int = 0,
    var listOfAutomatics: List<InstitutionSelectorItem> = emptyList(),
    var listOfManual: List<InstitutionSelectorItem> = emptyList(),
    var listOfAll: List<InstitutionSelectorItem> = emptyList(),
    var isLoading: Boolean = true
) {
    /**
     * Automatic entries come first; an institution in both lists appears twice.
     */
    fun getCombinedList(): List<InstitutionSelectorItem> = listOfAutomatics + listOfManual
}
