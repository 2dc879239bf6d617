package app.network

import android.os.Looper
import api.modules.ApiModule
import app.auth.api.AuthApi
import app.auth2.BadRequestException
import app.model.auth.UserAuthEmailRequestBody
import app.model.auth.UserLoginAuthRequestBody
import app.network.api.SyncApi
import app.session.SessionRepository
import authentication.datasource.CryptoDataSource
import br.com.lanvato.sync.DespesaCategorizacaoRequest
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/**
 * The app's Retrofit services (as its Koin modules build them) and its Volley requests against
 * the stand-in server of stubs/server, reached through ApiModule.SERVER_URL_PROPERTY.
 */
@RunWith(RobolectricTestRunner::class)
class ServerStandInTest {

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer().start(0)
            System.setProperty(ApiModule.SERVER_URL_PROPERTY, server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty(ApiModule.SERVER_URL_PROPERTY)
        }
    }

    private val koin get() = KoinContextHandler.get()

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Signs up and in with e-mail, and keeps the session as the sign-in data source does. */
    private fun signIn(email: String): String = runBlocking {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("present_new_auth" to true))
        val auth = koin.get<AuthApi>()
        auth.signUpWithEmailPassword(UserAuthEmailRequestBody(email, "Ana", "secret"), "captcha")
        val login = auth.signInWithEmailPassword(UserLoginAuthRequestBody(email, "secret"), "captcha")
        koin.get<SessionRepository>().registerUser(login.accessToken, login.refreshToken, login.expiresIn, login.customToken)
        login.accessToken
    }

    @Test
    fun signInThenSyncAccountsUpAndBackDown() {
        signIn("sync@example.com")
        val sync = koin.get<SyncApi>()
        val account = JsonObject().apply {
            addProperty("id", 0)
            addProperty("nome", "Carteira")
            addProperty("uniqueId", "acc-1")
        }

        val sent = sync.synchronizeAccounts(JsonArray().apply { add(account) }).execute()
        val idWeb = sent.body()!![0].asJsonObject["id"].asInt
        assertTrue(idWeb > 0)

        val down = sync.synchronizeGeneral("").execute().body()!!.getAsJsonArray("contas")
        assertEquals(1, down.size())
        assertEquals("Carteira", down[0].asJsonObject["nome"].asString)
        assertEquals(idWeb, down[0].asJsonObject["id"].asInt)
    }

    @Test
    fun expiredTokenIsRefreshedByTheAuthenticatorAndTheCallRetried() {
        val oldToken = signIn("expired@example.com")
        server.store().expireAccessTokens(server.store().user("expired@example.com"))

        val response = koin.get<SyncApi>().synchronizeGeneral("").execute()

        assertEquals(200, response.code())
        val saved = runBlocking { koin.get<SessionRepository>().fetchProfile().accessToken }
        assertNotEquals(oldToken, saved)
    }

    @Test
    fun passwordResetForUnknownEmailFailsWithItsStatus() {
        try {
            runBlocking { koin.get<CryptoDataSource>().removeKey("nobody@example.com") }
            fail("reset of an unknown e-mail succeeded")
        } catch (e: BadRequestException) {
            assertEquals(404, e.code)
        }
    }

    @Test
    fun volleyRequestReachesTheServerWithTheSessionToken() {
        val token = signIn("volley@example.com")
        val queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication())
        val url = "https://app.finance.example/api/Account/UserInfo"
        var body: String? = null
        var error: VolleyError? = null
        queue.add(DespesaCategorizacaoRequest(token, Request.Method.GET, url, { body = it }, { error = it }))
        queue.add(DespesaCategorizacaoRequest(Request.Method.GET, url, { body = "unexpected" }, { error = it }))

        val end = System.currentTimeMillis() + 10_000
        while ((body == null || error == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("volley@example.com", JSONObject(body!!).getString("email"))
        assertEquals(401, error!!.networkResponse.statusCode)
    }
}
