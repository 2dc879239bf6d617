package di

import app.di.auth.AuthKoinModule
import app.di.integrations.IntegrationsModule
import app.di12.DataModule
import app.di14.ServicesModule
import app.di4.CreditCardModule
import app.koin.data.DataModules
import app.koin.repository.RepositoryModule
import app.nubank.di.NubankModule
import app.viewmodel.ViewModelModule
import di.expense.FeatureModule
import di2.dataModule
import org.koin.core.module.Module

/**
 * Aggregates the app's Koin modules.
 */
object AppModules {
    private val coreModule = ServicesModule.module
    /**
     * Adding two Koin modules with + yields a List<Module>, so every group here is a list.
     */
    private val baseModules = AuthKoinModule.module + DataModule.module + ViewModelModule.module
    private val networkModule = CreditCardModule.module

    private val featureModulesA =
        FeatureModule.module + dataModule

    private val featureModulesB =
        NubankModule.module + IntegrationsModule.module

    private val featureModulesC =
        DataModules.dataModule + RepositoryModule.module

    /**
     * The order of this combined list is the order in which the modules are handed to Koin.
     */
    private val allModules =
        coreModule + baseModules + networkModule + featureModulesA + featureModulesB + featureModulesC

    /**
     * Returns the same list, built once when the object is initialized.
     */
    val modules: List<Module>
        get() = allModules
}
