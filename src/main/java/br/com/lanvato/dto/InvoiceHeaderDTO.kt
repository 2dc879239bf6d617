/*
 * Invoice header values: totals default to BigDecimal zero and the card name to null.
 */
package br.com.lanvato.dto

import java.math.BigDecimal
import java.util.Calendar

data class InvoiceHeaderDTO(
    var totalInvoiceValue: BigDecimal = BigDecimal.ZERO,
    var totalLimitAvailableValue: BigDecimal = BigDecimal.ZERO,
    var nextOpenInvoiceDate: Calendar = Calendar.getInstance(),
    var cardNameValue: String? = null
)
