/*
 * Assembles the Koin module lists the app starts with. A private module supplies build values,
 * Google IDs and the locale, and an object combines the registries into a base list and a feature
 * list, returned by two top-level getters. The private module is added last, after the other
 * feature modules.
 */
package di3

import app.di6.getAppModule
import app.di11.KoinModules
import app.di17.DiModules
import app.koin.ModuleRegistry
import app.nubank.di2.NubankModules
import app.viewmodel3.ViewModelModule
import br.com.galdator.controller.R
import koinmodules.AppModuleHolder
import koinmodules2.CoreModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.settings.AppSettings
import java.util.Locale

/**
 * Factories run again on every resolution, so the resources and the locale are read fresh each
 * time. Named qualifiers keep the three String entries apart, and androidContext() needs Koin to
 * have been started with an Android context.
 */
private val appModule = module {
    factory(named("VersionName")) { "5.66.1" }
    factory(named("VersionCode")) { 747 }
    factory(named("VersionDebug")) { false }
    factory(named("DefaultGoogleClientId")) { androidContext().getString(R.string.default_web_client_id) }
    factory(named("GoogleAppId")) { androidContext().getString(R.string.google_app_id) }
    factory<Locale> { AppSettings.currentLocale() }
}

object AppModules {
/**
 * Both lists are built once, when AppModules is first accessed, so each getter returns the same
 * list instance.
 */
val baseModules: List<Module> =
    CoreModules.getModules() +
            KoinModules.getModules() +
            ModuleRegistry.getModules() +
            DiModules.getModules() +
            NubankModules +
            AppModuleHolder +
            app.notification2.AppModules.getModules()

val featureModules: List<Module> =
    app.di15.AppModules.getModules() + listOf(
        getAppModule(),
        ViewModelModule.module,
        appModule
    )
}

fun getBaseModules(): List<Module> {
    return AppModules.baseModules
}

fun getFeatureModules(): List<Module> {
    return AppModules.featureModules
}
