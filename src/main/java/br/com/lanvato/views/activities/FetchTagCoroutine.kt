package br.com.lanvato.views.activities

import app.model.Tag

/**
 * Suspends, so call it from a coroutine; an exception from fetchTagUseCase reaches the caller.
 */
private suspend inline fun FormExpenseActivity.fetchTag(tagId: Int): Tag =
    fetchTagUseCase(tagId)
