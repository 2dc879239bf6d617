/*
 * Supplies a MovementDao on demand by resolving it from Koin's root scope through the given
 * ComponentCallbacks and stored qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import app.repository.MovementDao
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MovementDaoGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MovementDao {

    /**
     * Every call repeats the lookup, since nothing is cached in this class.
     */
    override fun invoke(): MovementDao {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            MovementDao::class,
            qualifier,
            parameters
        )
    }
}
