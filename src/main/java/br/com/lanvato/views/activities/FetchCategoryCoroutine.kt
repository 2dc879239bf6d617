package br.com.lanvato.views.activities

import app.database2.ExpenseTypeDao
import app.model.Category

/**
 * Suspends, so call it from a coroutine; an exception from the category lookup reaches the
 * caller.
 */
private suspend inline fun FormExpenseActivity.fetchCategory(name: String): Category =
    ExpenseTypeDao.getInstance(this).findByName(name)
