package app.soltaNo

import br.com.lanvato.dto.budget.CategoryEnableDTO

/**
 * old is fixed once built, while new is a var and can be reassigned.
 */
data class MoveTransaction(
    val parentUniqueId: String,
    val old: CategoryEnableDTO?,
    var new: CategoryEnableDTO?
) {

    companion object
}
