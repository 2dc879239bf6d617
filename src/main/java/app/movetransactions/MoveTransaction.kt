package app.movetransactions

import br.com.lanvato.dto.budget.CategoryEnableDTO

/**
 * oldCategory is fixed once built, while newCategory is a var and can be reassigned.
 */
data class MoveTransaction(
    val parentUniqueId: String,
    val oldCategory: CategoryEnableDTO?,
    var newCategory: CategoryEnableDTO?
) {

    companion object
}
