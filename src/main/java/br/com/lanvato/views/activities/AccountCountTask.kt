package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

/**
 * Counts the accounts that are not removed; the scope is unused.
 */
internal class AccountCountTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = activity.lembreteRepository.all.size
}
