package app.analytics

import analytics.AdjustTracker
import analytics.BackendAnalyticsTracker
import analytics.FirebaseTracker
import app.tracking.AnalyticsServiceImpl
import app.tracking.AnalyticsTrack
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The analytics that the screens inject as AnalyticsTrack: one event goes to Firebase, Adjust or
 * the app's backend by its categories.
 */
object AnalyticsModule {
    private val module = module {
        single { FirebaseAnalytics.getInstance(androidContext()) }
        factory { FirebaseTracker(get()) }
        factory { AdjustTracker() }
        factory { BackendAnalyticsTracker(get()) }
        factory<AnalyticsTrack> { AnalyticsServiceImpl(get(), get(), get()) }
    }

    fun getModule(): Module = module
}
