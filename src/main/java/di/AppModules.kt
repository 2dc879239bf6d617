/*
 * Combines Koin modules from several packages into one list, exposed as modules. Each group is
 * concatenated with the Koin + operator, and allModules joins the groups into one list. The list
 * is built once, when the object is first used.
 */
package di

import app.di.auth.AuthKoinModule
import app.persistence.getIntegrationModule
import app.di12.DataModule
import app.di14.ServicesModule
import app.di4.CreditCardModule
import app.koin.data.DataModules
import di4.dataModule as repositoryModule
import app.nubank.di.NubankModule
import app.di7.KoinModules as ViewModelModule
import di.expense.featureModule
import di2.dataModule
import org.koin.core.module.Module

/**
 * Aggregates the app's Koin modules.
 */
object AppModules {
    private val coreModule = ServicesModule.module
    private val baseModules = AuthKoinModule.getModule() + DataModule.getModule() + ViewModelModule.module
    private val networkModule = CreditCardModule.module

    private val featureModulesA =
        featureModule + dataModule

    private val featureModulesB =
        NubankModule.module + getIntegrationModule()

    private val featureModulesC =
        DataModules.getModule() + repositoryModule

    /**
     * The concatenation keeps this order: core modules first, then the base, network, A, B and C
     * groups.
     */
    private val allModules =
        coreModule + baseModules + networkModule + featureModulesA + featureModulesB + featureModulesC

    /**
     * The getter returns the same list instance each time and never rebuilds it.
     */
    val modules: List<Module>
        get() = allModules
}
