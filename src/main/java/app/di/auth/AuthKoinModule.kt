/*
 * Builds the Koin module for the authentication feature: mappers, Retrofit service interfaces, the
 * reCAPTCHA client, data sources, the two remote repositories and the screen view models. Each
 * binding resolves its constructor arguments by type through get(). The Retrofit interfaces depend
 * on qualified Retrofit instances from NetworkModule, so that module must be loaded in the same
 * container. Factory bindings give a new instance on every lookup. Single bindings are created
 * once and then shared.
 */
package app.di.auth

import androidx.lifecycle.Lifecycle
import api.modules.ApiModule
import androidx.lifecycle.ProcessLifecycleOwner
import app.auth.api.AuthApi
import app.auth.api.CustomTokenApi
import app.auth.api.EmailVerificationApi
import app.auth.api.MigrateUserApi
import app.auth.api.TermsApi
import app.auth.navigation.LanvatoHomeAuthenticationViewModel
import app.event.EventViewModel
import app.mapper.GoogleAccountMapper
import authentication.signup.LanvatoSignUpViewModel
import forgotpassword.ForgotPasswordViewModel
import forgotpassword.presentation.ForgotPasswordSuccessViewModel
import login.SignInViewModel
import termsofuse.TermsOfUseViewModel
import app.auth.data.AuthDataRepository
import app.auth.data.AuthenticationRepositoryImpl
import app.di.network.NetworkModule
import app.mapping2.AccountMapper
import app.mapping2.IntegrationMapper
import app.mapping2.ItemMapper
import app.mapping2.SummaryMapper
import app.remote.SessionRemoteApi
import app.remote.SyncRemoteApi
import authentication.datasource.AuthCustomTokenDataSource
import authentication.datasource.AuthCustomTokenDataSourceImpl
import authentication.datasource.AuthMigrateDataSource
import authentication.datasource.AuthMigrateDataSourceImpl
import authentication.datasource.AuthSessionDataSource
import authentication.datasource.AuthenticationDataSourceImpl
import authentication.datasource.CryptoDataSource
import authentication.datasource.SendEmailConfirmationDataSourceImpl
import authentication.datasource.TermsOfUseDataSource
import authentication.datasource.TermsOfUseDataSourceImpl
import auth.AppStrings
import auth.AuthRepository
import br.com.lanvato.authentication.data.utlis.ReCaptchaService
import com.google.android.gms.recaptcha.Recaptcha
import com.google.android.gms.recaptcha.RecaptchaClient
import crypto.RsaEncryptor
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import retrofit2.Retrofit

/**
 * The private module is built once, when this object is first accessed. Every getModule call
 * returns that same Module instance.
 */
object AuthKoinModule {
    private val module = org.koin.dsl.module {
        factory<IntegrationMapper> {
            IntegrationMapper()
        }
        factory<AccountMapper> {
            AccountMapper()
        }
        factory<SummaryMapper> {
            SummaryMapper()
        }
        factory<ItemMapper> {
            ItemMapper()
        }
        // AuthApi, MigrateUserApi, EmailVerificationApi and CustomTokenApi are all created from
        // the Retrofit bound under authQualifier.
        factory<AuthApi> {
            get<Retrofit>(NetworkModule.authQualifier).create(AuthApi::class.java)
        }
        factory<MigrateUserApi> {
            get<Retrofit>(NetworkModule.authQualifier).create(MigrateUserApi::class.java)
        }
        factory<EmailVerificationApi> {
            get<Retrofit>(NetworkModule.authQualifier).create(EmailVerificationApi::class.java)
        }
        // TermsApi alone uses the Retrofit bound under utilsQualifier. Switching it to
        // authQualifier would send terms requests through the other client.
        factory<TermsApi> {
            get<Retrofit>(NetworkModule.utilsQualifier).create(TermsApi::class.java)
        }
        factory<CustomTokenApi> {
            get<Retrofit>(NetworkModule.authQualifier).create(CustomTokenApi::class.java)
        }
        // androidContext() needs an Android context registered when Koin starts. Without one,
        // resolving this binding throws.
        factory<RecaptchaClient> {
            Recaptcha.getClient(androidContext())
        }
        // Any get<Lifecycle>() in this module receives the process-wide lifecycle, not the
        // lifecycle of an activity or fragment.
        factory<Lifecycle> {
            ProcessLifecycleOwner.get().lifecycle
        }
        // The site key set on this machine (ApiModule.RECAPTCHA_KEY_PROPERTY) or AppStrings.value is read each time this factory runs, not when the module is defined.
        factory<ReCaptchaService> {
            ReCaptchaService(get(), get(), ApiModule.localRecaptchaKey() ?: AppStrings.value)
        }
        factory<AuthRepository> {
            AuthRepository(get())
        }
        // Each resolution builds a new RsaEncryptor directly instead of taking one from the
        // container.
        factory<CryptoDataSource> {
            AuthenticationDataSourceImpl(
                get(),
                RsaEncryptor(),
                get(),
                get()
            )
        }
        factory<AuthMigrateDataSource> {
            AuthMigrateDataSourceImpl(
                get(),
                get(),
                get()
            )
        }

        // Anything that asks for AuthSessionDataSource receives a
        // SendEmailConfirmationDataSourceImpl.
        factory<AuthSessionDataSource> {
            SendEmailConfirmationDataSourceImpl(
                get(),
                get()
            )
        }
        factory<TermsOfUseDataSource> {
            TermsOfUseDataSourceImpl(get())
        }
        factory<AuthCustomTokenDataSource> {
            AuthCustomTokenDataSourceImpl(get())
        }
        // As a single, this repository resolves its six arguments only once, on the first request.
        // Factory-bound dependencies are therefore captured and reused for the container's
        // lifetime.
        single<SyncRemoteApi> {
            AuthenticationRepositoryImpl(
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }
        // Also a single, so one AuthDataRepository instance and its four resolved dependencies are
        // shared by every consumer.
        single<SessionRemoteApi> {
            AuthDataRepository(
                get(),
                get(),
                get(),
                get()
            )
        }
        // The screens of the sign-in and sign-up flow (LanvatoAuthenticationActivity's graph and GympassActivity).
        viewModel { SignInViewModel(get(), get(), get(), get(), get(), get()) }
        // GoogleAccountMapper is constructed inline, so it cannot be replaced through a Koin
        // binding.
        viewModel { LanvatoHomeAuthenticationViewModel(GoogleAccountMapper(), get(), get(), get(), get(), get(), get(), get(), get()) }
        viewModel { LanvatoSignUpViewModel(get(), get(), get(), get(), get(), get()) }
        viewModel { ForgotPasswordViewModel(get(), get()) }
        viewModel { ForgotPasswordSuccessViewModel(get()) }
        viewModel { TermsOfUseViewModel(get()) }
        // EventViewModel takes no dependencies from the container.
        viewModel { EventViewModel() }
    }

    /** Returns the [Module] used to wire this feature into Koin. */
    fun getModule(): Module {
        return module
    }
}
