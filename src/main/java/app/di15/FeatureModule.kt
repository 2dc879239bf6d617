/*
 * Declares a Koin module that builds a new FaqRepository or SuspendLoader on each request, with
 * constructor arguments resolved from Koin.
 */
package app.di15

import app.network.CustomEventServiceImpl
import faq.FaqRepository
import goals.usecase.SuspendLoader
import org.koin.dsl.module

/**
 * Per-feature repository bindings.
 */
object FeatureModule {
    val module =
        module {
            // Tutorial / FAQ
            factory { FaqRepository(get()) }

            // Requests for SuspendLoader receive a CustomEventServiceImpl.
            factory<SuspendLoader> { CustomEventServiceImpl(get(), get()) }
        }
}
