package br.com.lanvato.views.activities

import app.model.Tag

/**
 * Suspends, so call it from a coroutine; an exception from the tag DAO reaches the caller; null when no tag has that id.
 */
internal suspend fun FormExpenseActivity.fetchTag(tagId: Int): Tag? =
    tagDao.findById(tagId)
