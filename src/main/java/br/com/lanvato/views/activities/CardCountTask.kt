package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

/**
 * Counts the credit cards that are not removed; the scope is unused.
 */
internal class CardCountTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = app.database2.CreditCardDatabase.getInstance(activity).getActive().size
}
