/*
 * Suspending body that calls refresh on the CardExpenseDao instance obtained with the activity as
 * context.
 */
package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

private class UpdateCardExpenseCoroutine(
    mainActivity: MainActivity
) : suspend (CoroutineScope) -> Unit {

    private val activity = mainActivity

    override suspend fun invoke(scope: CoroutineScope) {
        app.database2.CardExpenseDao.getInstance(activity).refresh()
    }
}
