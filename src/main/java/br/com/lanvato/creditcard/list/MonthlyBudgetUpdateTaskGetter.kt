/*
 * Produces a MonthlyBudgetUpdateTask by asking the Koin root scope reached through the component,
 * applying the optional qualifier and parameter supplier held in its fields.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import app.budget.MonthlyBudgetUpdateTask
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class MonthlyBudgetUpdateTaskGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<MonthlyBudgetUpdateTask> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): MonthlyBudgetUpdateTask {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // Koin's lookup errors are not caught here and reach the caller.
        return koin._scopeRegistry.rootScope.get<MonthlyBudgetUpdateTask>(MonthlyBudgetUpdateTask::class, name2, params2)
    }
}
