package app.di9

import app.auth.navigation.LanvatoHomeAuthenticationViewModel
import app.event.EventViewModel
import app.mapper.GoogleAccountMapper
import authentication.signup.LanvatoSignUpViewModel
import forgotpassword.ForgotPasswordViewModel
import forgotpassword.presentation.ForgotPasswordSuccessViewModel
import login.SignInViewModel
import termsofuse.TermsOfUseViewModel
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
    // The sign-in screen's steps: its home (the providers), sign in, sign up, terms and password reset.
    viewModel { LanvatoHomeAuthenticationViewModel(GoogleAccountMapper(), get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { SignInViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { LanvatoSignUpViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { TermsOfUseViewModel(get()) }
    viewModel { ForgotPasswordViewModel(get(), get()) }
    viewModel { ForgotPasswordSuccessViewModel(get()) }
  }

/**
 * Returns the module.
 *
 * @return a module with specific objects provider.
 */
fun getModule() = module
