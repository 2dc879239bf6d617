/*
 * Each invoke constructs a new CoroutineScopes, and no instance is kept or shared.
 */
package br.com.lanvato.creditcard.list

import app.core.coroutines.CoroutineScopes

internal object CoroutineScopesFactory : () -> CoroutineScopes {
    override fun invoke() = CoroutineScopes()
}
