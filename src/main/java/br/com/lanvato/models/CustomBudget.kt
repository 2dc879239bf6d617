/*
 * Holds a budget's description, goal, tracked values, date range and categories as a sync entity.
 */
package br.com.lanvato.models

import app.model.Category
import app.model.SyncEntity
import java.math.BigDecimal
import java.util.Date

/**
 * All fields have defaults, so it can be constructed with no arguments.
 */
data class CustomBudget(
    var description: String? = null,
    var goal: BigDecimal? = null,
    var expenseValue: BigDecimal? = null,
    var expectedValue: BigDecimal? = null,
    var startDate: Date? = null,
    var endDate: Date? = null,
    var categories: List<Category>? = null,
    var hasExpectedValue: Boolean = false,
) : SyncEntity()
