/*
 * Immutable account record that pairs a monetary value with display data (logo and color).
 */
package finance.model

import java.math.BigDecimal

data class AccountModel(

        val accountId: Int,

        val name: String,

        val value: BigDecimal,

        val logo: String,

        val color: Int
)
