/*
 * Links a category to a custom budget by ids and optional object references.
 */
package br.com.lanvato.models

import app.model.Category
import app.model.SyncEntity

/**
 * Ids default to zero when unset.
 */
data class CustomBudgetExpenseCategory(
    var expenseCategoryId: Int = 0,
    var customBudgetId: Int = 0,
    var expenseCategory: Category? = null,
    var customBudget: CustomBudget? = null,
) : SyncEntity()
