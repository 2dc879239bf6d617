package br.com.lanvato.views.activities

import app.model.Category

/**
 * Suspends, so call it from a coroutine; an exception from fetchCategoryUseCase reaches the
 * caller.
 */
private suspend inline fun FormExpenseActivity.fetchCategory(name: String): Category =
    fetchCategoryUseCase(name)
