package br.com.lanvato.views.activities

import app.model.Category

/**
 * Same DAO call as FormExpenseActivityCategorySelectedLoader, so both return the same default; with
 * no category stored, an empty Category, which the form leaves unselected.
 */
internal suspend fun FormExpenseActivityCategoryLoader(activity: FormExpenseActivity): Category {
    return activity.tipoDespesaDAO.findDefault() ?: Category()
}
