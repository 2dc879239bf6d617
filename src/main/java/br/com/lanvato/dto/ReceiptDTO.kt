/*
 * Holds one receipt's name, amount, image, type, date, file path, tags and description, with
 * defaults that build an empty receipt dated today.
 */
package br.com.lanvato.dto

import app.data.CurrencyUtils
import app.ui3.today
import java.math.BigDecimal
import java.util.Calendar

data class ReceiptDTO(
        var name: String = "",
        var value: BigDecimal = CurrencyUtils.fromInt(0),
        var image: String = "",
        var type: Int = 1,
        var date: Calendar? = today(),
        var filePath: String = "",
        var tags: String = "",
        var description: String = ""
)
