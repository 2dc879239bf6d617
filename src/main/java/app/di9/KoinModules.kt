package app.di9

import app.event.EventViewModel
import app.sessionhandle.SessionHandleViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import session2.AppInfo
import session2.SessionNavigatorImpl

/**
 * Koin Modules, to provide object instance/factory.
 */
private val module =
  module {
    // A factory, so each injection gets a new SessionNavigatorImpl built on the Koin application
    // context.
    factory<AppInfo> { SessionNavigatorImpl(context = androidContext()) }

    viewModel { SessionHandleViewModel(getUserInfoUseCase = get()) }
    viewModel { EventViewModel() }
  }

/**
 * Returns the module.
 *
 * @return a module with specific objects provider.
 */
fun getModule() = module
