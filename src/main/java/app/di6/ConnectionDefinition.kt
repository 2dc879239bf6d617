package app.di6

import app.cleanup.SignOutCleanupUseCaseImpl
import app.net.api.SyncTask
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin module that provides the [SyncTask] implementation.
 */
val sessionModule = module {
    // A new SignOutCleanupUseCaseImpl per request, bound as SyncTask; the last constructor parameter keeps its default.
    factory<SyncTask> {
        // Named arguments keep this independent of parameter order; androidContext() fails unless
        // startKoin was given an Android context.
        SignOutCleanupUseCaseImpl(
            context = androidContext(),
            salesForceSdkRepository = get(),
            clearPreferencesUseCase = get(),
            databaseCleanupUseCase = get()
        )
    }
}
