package br.com.lanvato.views.activities

import app.model.Budget

/**
 * Passes the DAO result through unchanged, with no filtering or sorting here.
 */
internal suspend fun FormExpenseActivityDescriptionsLoader(activity: FormExpenseActivity): List<Budget> {
    return activity.budgetDAO.getDescriptions(false)
}
