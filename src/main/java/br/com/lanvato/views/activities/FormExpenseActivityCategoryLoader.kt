package br.com.lanvato.views.activities

import app.model.Category

/**
 * Same DAO call as FormExpenseActivityCategorySelectedLoader, so both return the same default.
 */
internal suspend fun FormExpenseActivityCategoryLoader(activity: FormExpenseActivity): Category {
    return activity.tipoDespesaDAO.findDefault()
}
