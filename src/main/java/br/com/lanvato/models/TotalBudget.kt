/*
 * Holds a budget amount with an alert percentage, an optional month, year and creation date, and
 * partial and expected amounts, on top of SyncEntity.
 */
package br.com.lanvato.models

import app.model.SyncEntity
import java.math.BigDecimal
import java.util.Date

/**
 * Money fields default to BigDecimal.ZERO rather than null, so arithmetic needs no null checks.
 */
data class TotalBudget(
    var value: BigDecimal = BigDecimal.ZERO,
    var percentageAlert: Int = 0,
    var month: Int? = null,
    var year: Int? = null,
    var createdAt: Date? = null,
    var partialValue: BigDecimal = BigDecimal.ZERO,
    var expectedValue: BigDecimal = BigDecimal.ZERO
) : SyncEntity() {

    /**
     * Prints only the constructor fields; nothing inherited from SyncEntity appears.
     */
    override fun toString(): String {
        return "TotalBudget(value=$value, percentageAlert=$percentageAlert, month=$month, year=$year, createdAt=$createdAt, partialValue=$partialValue, expectedValue=$expectedValue)"
    }
}
