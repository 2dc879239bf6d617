package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

/**
 * Counts every entry the capital DAO lists; the scope is unused.
 */
internal class AccountCountTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = MainActivity.getCapitalDAO(activity).listaTodos.size
}
