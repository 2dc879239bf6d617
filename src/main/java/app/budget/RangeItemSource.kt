/*
 * Declares a suspending loader of categories between two integer bounds.
 */
package app.budget

import app.model.Category

interface RangeItemSource {

    suspend fun loadItemsInRange(start: Int, end: Int): List<Category>
}
