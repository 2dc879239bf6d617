/*
 * Builds the Koin module that wires the app's HTTP stack. A ValueResolver picks each API's base
 * URL and Gson backs one shared converter setup. An OkHttpClient assembled from version headers,
 * AuthInterceptor, AppAuthenticator and a logging interceptor serves every qualified Retrofit
 * except the one for ApiModule.AUTH_WITHOUT_TOKEN. That Retrofit uses a separate client with only
 * the custom hostname verifier and TLS setup, and AuthApi is created from it. The "VersionDebug"
 * Boolean picks both the URL source and the logging level, and the "VersionName" String,
 * FirebaseRemoteConfig and the other injected types must be resolvable in the Koin graph.
 */
package app.di.network

import android.content.SharedPreferences
import api.modules.ApiModule
import app.analytics2.RemoteConfigReader
import app.auth.token.AuthApi
import app.auth.token.TokenManager
import app.auth.token.TokenManagerImpl
import app.auth2.AppHostnameVerifier
import app.auth2.AuthInterceptor
import auth.AppAuthenticator
import app.auth2.TlsSocketFactory
import auth.AppTrustManager
import app.session.SessionRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import config.resolve.DefaultValueResolver
import config.resolve.RemoteConfigValueResolver
import config.resolve.ValueResolver
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import session2.AppInfo
import java.util.Locale
import java.util.concurrent.TimeUnit

object NetworkModule {

    /**
     * Builds a Retrofit whose client has only AppHostnameVerifier and the TLS socket factory with
     * AppTrustManager. It sets no timeouts, so OkHttp's 10-second defaults apply, and it attaches
     * no headers, logging, AuthInterceptor or authenticator.
     */
    private fun buildRetrofit(
        baseUrl: String,
        factory: Converter.Factory
    ): Retrofit {
        val okHttpClient = OkHttpClient().newBuilder().apply {
            hostnameVerifier(AppHostnameVerifier())
            sslSocketFactory(TlsSocketFactory(), AppTrustManager())
        }.build()

        // Retrofit.baseUrl throws IllegalArgumentException when the resolved URL's path does not
        // end in "/", so a path of "/api" fails here while "/api/" is accepted.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(factory)
            .build()
    }

    private fun createGson(): Gson {
        // Lenient mode lets Gson accept loosely formed JSON, and because the date pattern has no
        // zone part, Date fields are read and written in the device's default time zone.
        return GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()
    }

    private fun createConverterFactory(gson: Gson): Converter.Factory {
        return GsonConverterFactory.create(gson)
    }

    /**
     * Builds the authenticated client behind every token-bearing Retrofit; version becomes the
     * "Lanvato-Version" header value on each request.
     */
    private fun buildOkHttpClient(
        interceptor: HttpLoggingInterceptor,
        authInterceptor: AuthInterceptor,
        authenticator: AppAuthenticator,
        version: String
    ): OkHttpClient {
        return OkHttpClient().newBuilder().apply {
            // Write, read and connect each time out after 60 seconds, compared with the 10-second
            // defaults on the client from buildRetrofit.
            writeTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            hostnameVerifier(AppHostnameVerifier())
            sslSocketFactory(TlsSocketFactory(), AppTrustManager())
            // Application interceptors run in the order added, so this header step runs before
            // authInterceptor, and both run once per call. A request returned by the authenticator
            // is resent without passing through this block or authInterceptor again, so it carries
            // only the headers the authenticator gives it.
            addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .addHeader("Lanvato-Platform", "Android")
                    .addHeader("Lanvato-Version", version)
                    .build()
                chain.proceed(request)
            }
            // As a network interceptor, the logger sees the request after both application
            // interceptors, so logs include the platform headers and anything authInterceptor
            // adds. It also logs each network attempt, including redirects and authenticator
            // retries.
            addNetworkInterceptor(interceptor)
            addInterceptor(authInterceptor)
            // OkHttp calls the authenticator when a response returns 401; a returned request is
            // sent again, while a null return hands the 401 back to the caller.
            authenticator(authenticator)
        }.build()
    }

    private fun buildRetrofitWithClient(
        baseUrl: String,
        client: OkHttpClient,
        factory: Converter.Factory
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(factory)
            .build()
    }

    /**
     * Resolves apiModule's base URL through the given resolver and passes it to buildRetrofit, so
     * the result uses the minimal client rather than one from the container.
     */
    private fun buildServiceRetrofit(
        apiModule: ApiModule,
        resolver: ValueResolver,
        factory: Converter.Factory
    ): Retrofit {
        return buildRetrofit(resolver.resolve(apiModule), factory)
    }

    /**
     * Same path as buildServiceRetrofit, but with the caller's client, which networkModule always
     * supplies as the authenticated OkHttpClient.
     */
    private fun buildServiceRetrofitWithClient(
        apiModule: ApiModule,
        resolver: ValueResolver,
        factory: Converter.Factory,
        client: OkHttpClient
    ): Retrofit {
        return buildRetrofitWithClient(resolver.resolve(apiModule), client, factory)
    }

    private fun createLocalBaseUrlProvider(): DefaultValueResolver {
        return DefaultValueResolver()
    }

    private fun createRemoteBaseUrlProvider(config: FirebaseRemoteConfig): RemoteConfigValueResolver {
        return RemoteConfigValueResolver(config)
    }

    private fun createAuthAuthenticator(
        sessionRepository: SessionRepository,
        appInfo: AppInfo,
        remoteConfigReader: RemoteConfigReader,
        tokenManager: TokenManager,
        locale: Locale
    ): AppAuthenticator {
        return AppAuthenticator(sessionRepository, appInfo, remoteConfigReader, tokenManager, locale)
    }

    private fun createAuthInterceptor(
        sessionRepository: SessionRepository,
        remoteConfigReader: RemoteConfigReader,
        preferences: SharedPreferences,
        tokenManager: TokenManager,
        locale: Locale
    ): AuthInterceptor {
        return AuthInterceptor(sessionRepository, remoteConfigReader, preferences, tokenManager, locale)
    }

    /**
     * Starts at BODY, which logs headers and full bodies; networkModule lowers it to NONE when
     * "VersionDebug" is false.
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }
    }

    // Qualificadores
    val authQualifier = named(ApiModule.AUTH)
    val authWithoutTokenQualifier = named(ApiModule.AUTH_WITHOUT_TOKEN)
    val syncQualifier = named(ApiModule.SYNC)
    val utilsQualifier = named(ApiModule.UTILS)
    val integrationQualifier = named(ApiModule.INTEGRATION)
    val subscriptionQualifier = named(ApiModule.SUBSCRIPTION)
    val webCoreQualifier = named(ApiModule.WEB_CORE)
    val versionDebugQualifier = named("VersionDebug")
    val versionNameQualifier = named("VersionName")
    /**
     * Names the SharedPreferences instance handed to AuthInterceptor.
     */
    val appQualifier = named("App")

    // The names other modules ask for. "main" is the utils host, which also serves TermsApi in
    // AuthKoinModule.
    fun mainRetrofitQualifier() = utilsQualifier
    fun authRetrofitQualifier() = authQualifier
    fun integrationRetrofitQualifier() = integrationQualifier

    // Providers
    fun provideGson(): Gson = createGson()

    fun provideConverterFactory(gson: Gson): Converter.Factory = createConverterFactory(gson)

    fun provideOkHttpClient(
        interceptor: HttpLoggingInterceptor,
        authInterceptor: AuthInterceptor,
        authenticator: AppAuthenticator,
        version: String
    ): OkHttpClient = buildOkHttpClient(interceptor, authInterceptor, authenticator, version)

    fun provideLoggingInterceptor(): HttpLoggingInterceptor = createLoggingInterceptor()

    // Provider para Retrofit sem token (usado pelo AuthApi)
    fun provideRetrofit(
        apiModule: ApiModule,
        resolver: ValueResolver,
        factory: Converter.Factory
    ): Retrofit = buildServiceRetrofit(apiModule, resolver, factory)

    // Provider para Retrofit com token (usa o OkHttpClient com autenticação)
    fun provideRetrofitWithClient(
        apiModule: ApiModule,
        resolver: ValueResolver,
        factory: Converter.Factory,
        client: OkHttpClient
    ): Retrofit = buildServiceRetrofitWithClient(apiModule, resolver, factory, client)

    fun provideLocalBaseUrlProvider(): DefaultValueResolver = createLocalBaseUrlProvider()

    fun provideRemoteBaseUrlProvider(config: FirebaseRemoteConfig): RemoteConfigValueResolver =
        createRemoteBaseUrlProvider(config)

    fun provideAuthAuthenticator(
        sessionRepository: SessionRepository,
        appInfo: AppInfo,
        remoteConfigReader: RemoteConfigReader,
        tokenManager: TokenManager,
        locale: Locale
    ): AppAuthenticator = createAuthAuthenticator(sessionRepository, appInfo, remoteConfigReader, tokenManager, locale)

    fun provideAuthInterceptor(
        sessionRepository: SessionRepository,
        remoteConfigReader: RemoteConfigReader,
        preferences: SharedPreferences,
        tokenManager: TokenManager,
        locale: Locale
    ): AuthInterceptor = createAuthInterceptor(sessionRepository, remoteConfigReader, preferences, tokenManager, locale)

    val networkModule = module {
        // Value Resolver baseado em remote config ou local
        factory<ValueResolver> {
            // When "VersionDebug" is true, base URLs come from DefaultValueResolver and this
            // factory never resolves FirebaseRemoteConfig; otherwise a FirebaseRemoteConfig must
            // be in the container.
            val isDebug = get<Boolean>(versionDebugQualifier)
            if (isDebug) {
                provideLocalBaseUrlProvider()
            } else {
                provideRemoteBaseUrlProvider(get())
            }
        }

        // Provedor de token (implementação + API)
        factory<TokenManager> {
            // Both arguments are resolved by type. Because this is a factory, AuthInterceptor and
            // AppAuthenticator each receive a separate TokenManagerImpl, so state held inside one
            // instance is not shared between them.
            TokenManagerImpl(get(), get())
        }

        // Gson e conversor JSON
        factory<Gson> { provideGson() }
        factory<Converter.Factory> { provideConverterFactory(get()) }

        // OkHttpClient com autenticação e logs
        factory<AuthInterceptor> {
            // The third argument is the SharedPreferences qualified as "App"; the other four
            // resolve by type in provideAuthInterceptor's order: SessionRepository,
            // RemoteConfigReader, TokenManager, Locale.
            provideAuthInterceptor(get(), get(), get(appQualifier), get(), get())
        }
        factory<AppAuthenticator> {
            provideAuthAuthenticator(get(), get(), get(), get(), get())
        }
        factory<HttpLoggingInterceptor> {
            // Request logging stays on only when "VersionDebug" is true.
            val isDebug = get<Boolean>(versionDebugQualifier)
            // For example, with "VersionDebug" false the level drops from BODY to NONE and nothing
            // is logged; with true it stays at BODY.
            provideLoggingInterceptor().apply {
                if (!isDebug) setLevel(HttpLoggingInterceptor.Level.NONE)
            }
        }
        factory<OkHttpClient> {
            // The first three calls resolve the logging interceptor, AuthInterceptor and
            // AppAuthenticator by type, and the header version is the String qualified as
            // "VersionName".
            provideOkHttpClient(
                get(),
                get(),
                get(),
                get(versionNameQualifier)
            )
        }

        // Retrofit para APIs SEM autenticação (AuthApi)
        factory<Retrofit>(qualifier = authWithoutTokenQualifier) {
            // Takes the resolver and converter factory from the container but no OkHttpClient, so
            // this Retrofit has no version headers, auth handling or logging.
            provideRetrofit(
                ApiModule.AUTH_WITHOUT_TOKEN,
                get(),
                get()
            )
        }

        // Retrofit para APIs COM autenticação (auth, sync, utils, integration, subscription, web core)
        factory<Retrofit>(qualifier = authQualifier) {
            // Each qualified Retrofit resolves its own base URL from its ApiModule and pulls a
            // fresh OkHttpClient. As a result, these six Retrofits share no client, interceptor,
            // authenticator or TokenManager instance.
            provideRetrofitWithClient(ApiModule.AUTH, get(), get(), get())
        }
        factory<Retrofit>(qualifier = syncQualifier) {
            provideRetrofitWithClient(ApiModule.SYNC, get(), get(), get())
        }
        factory<Retrofit>(qualifier = utilsQualifier) {
            provideRetrofitWithClient(ApiModule.UTILS, get(), get(), get())
        }
        factory<Retrofit>(qualifier = integrationQualifier) {
            provideRetrofitWithClient(ApiModule.INTEGRATION, get(), get(), get())
        }
        factory<Retrofit>(qualifier = subscriptionQualifier) {
            provideRetrofitWithClient(ApiModule.SUBSCRIPTION, get(), get(), get())
        }
        factory<Retrofit>(qualifier = webCoreQualifier) {
            provideRetrofitWithClient(ApiModule.WEB_CORE, get(), get(), get())
        }

        // Serviço AuthApi (usa Retrofit SEM autenticação)
        factory<AuthApi> {
            // Each AuthApi lookup builds a new Retrofit and service proxy, and its calls go out
            // without AuthInterceptor or AppAuthenticator.
            get<Retrofit>(qualifier = authWithoutTokenQualifier).create(AuthApi::class.java)
        }
    }
}
