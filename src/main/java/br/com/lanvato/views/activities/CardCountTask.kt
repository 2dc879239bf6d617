package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

/**
 * Counts every entry the activity's repository lists; the scope is unused.
 */
internal class CardCountTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int = MainActivity.getLanvatoRepository(activity).listaTodos.size
}
