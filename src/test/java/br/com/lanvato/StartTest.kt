package br.com.lanvato

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.analytics2.RemoteConfigReader
import app.budget.GetAccountsWithBalanceUseCase
import app.config.SettingsStore
import app.database2.CapitalSqliteRepository
import app.network.api.ProfileApi
import app.repository2.AdvertisingRepository
import app.session.SessionRepository
import br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity
import br.com.lanvato.onboarding.OnboardingWelcomeActivity
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.views.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings2.SaveSubscriptionProductUseCase
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import terms.usecase.TermsListUseCase
import java.time.Duration

/**
 * The start: the application and its Koin graph, the splash's routes, and the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun appStartsWithEveryClassThatTheStartScreensAskKoinFor() {
        assertTrue(context is LanvatoApp)
        val koin = GlobalContext.get().koin
        // What the splash, the home screen and its bottom navigation inject.
        assertNotNull(koin.get<SettingsStore>())
        assertNotNull(koin.get<SaveSubscriptionProductUseCase>())
        assertNotNull(koin.get<AdvertisingRepository>())
        assertNotNull(koin.get<TermsListUseCase>())
        assertNotNull(koin.get<ProfileApi>())
        assertNotNull(koin.get<SessionRepository>())
        assertNotNull(koin.get<RemoteConfigReader>())
        assertNotNull(koin.get<GetAccountsWithBalanceUseCase>())
        assertNotNull(koin.get<ShouldLimitTransactionsByUserJourneyAdUseCase>())
    }

    @Test
    fun splashRoutesANewUserToSignIn() {
        val next = nextScreenAfterSplash()
        assertTrue(
            "a new user goes to sign-in, not to $next",
            next == LanvatoAuthenticationActivity::class.java.name || next == OnboardingWelcomeActivity::class.java.name
        )
    }

    @Test
    fun splashRoutesASignedInUserToTheHomeScreen() {
        signIn()
        assertEquals(MainActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun homeScreenShowsTheAccountsOfTheLocalDatabase() {
        signIn()
        val db = (CapitalSqliteRepository.getInstance(context) as SQLiteOpenHelper).writableDatabase
        db.insert("Capital", null, ContentValues().apply {
            put("nome", "Carteira")
            put("saldo", 150.0)
            put("ativo", 0)
            put("arquivado", 0)
            put("somar", 0)
        })

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle { false }

        val texts = visibleTexts(main)
        assertTrue("the accounts card lists the account: $texts", texts.any { it.contains("Carteira") })
        assertTrue("the balance is the account's: $texts", texts.any { it.contains("150") })
    }

    private fun signIn() {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit()
    }

    /** Starts the splash as the launcher does and returns the class of the screen that it opens. */
    private fun nextScreenAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        settle {
            next = shadowOf(splash).nextStartedActivity
            next != null
        }
        return next?.component?.className
    }

    /** Runs the main looper, its clock and the background work until done() or 30 s have passed. */
    private fun settle(done: () -> Boolean) {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
