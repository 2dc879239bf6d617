package br.com.lanvato.views.activities

import app.model.Category

/**
 * Same DAO call as FormExpenseActivityCategoryLoader, so both return the same default; null when no
 * category is stored.
 */
internal suspend fun FormExpenseActivityCategorySelectedLoader(activity: FormExpenseActivity): Category? {
    return activity.tipoDespesaDAO.findDefault()
}
