package br.com.lanvato.splash

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

/** Aguarda a conclusão de todas as tarefas e devolve seus resultados. */
internal suspend fun loadHomeList(list: List<Deferred<Any>>): List<Any> {
    return list.awaitAll()
}
