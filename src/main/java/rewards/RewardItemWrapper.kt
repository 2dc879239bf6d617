/*
 * Plain copy of a reward's type and amount, holding no SDK classes.
 */
package rewards

data class RewardItemWrapper(
    val type: String,
    val amount: Int,
)
