/*
 * Central place for onboarding settings, built on three sources. Button texts and feature toggles
 * are read from Firebase Remote Config each time they are accessed. Tour step and goal progress
 * are kept in the "App" preferences file. `saveSession` stores an authentication result. Remote
 * Config getters return an empty string or false when a key has no value. Each save/get pair
 * shares one preference key, and a getter returns -1 or false until its save has run.
 * `saveSession` writes the token, profile and subscription fields to preferences, cleans local
 * data for new users, and logs a login or registration event.
 */
package app.onboarding

import android.content.Context
import androidx.preference.PreferenceManager
import app.billing.SubscriptionGateway
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.budget.ExpenseTypeCleaner
import app.domain2.SignInProvider
import app.extensions.logEvent
import app.settings.AppSettings
import br.com.lanvato.dto.AuthDTOResponse
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object OnboardingConfig {
  /**
   * The Remote Config instance is fetched once, when the object is first used.
   */
  private val remoteConfig = FirebaseRemoteConfig.getInstance()

  /**
   * Each getter reads on every access rather than caching. A newly activated config is therefore
   * seen on the next read without a restart.
   */
  val signInText: String
    get() = remoteConfig.getString("onboarding_btn_sign_in")
  val signInAppleText: String
    get() = remoteConfig.getString("onboarding_btn_sign_in_apple")
  val isSignInAppleEnabled: Boolean
    get() = remoteConfig.getBoolean("onboarding_btn_sign_in_apple_enabled")
  val signInEmailText: String
    get() = remoteConfig.getString("onboarding_btn_sign_in_email")
  val signInFacebookText: String
    get() = remoteConfig.getString("onboarding_btn_sign_in_facebook")
  val signInGoogleText: String
    get() = remoteConfig.getString("onboarding_btn_sign_in_google")
  val signInOthersText: String
    get() = remoteConfig.getString("onboarding_btn_sign_in_others")
  val signUpText: String
    get() = remoteConfig.getString("onboarding_btn_sign_up")
  val signUpAppleText: String
    get() = remoteConfig.getString("onboarding_btn_sign_up_apple")
  val isSignUpAppleEnabled: Boolean
    get() = remoteConfig.getBoolean("onboarding_btn_sign_up_apple_enabled")
  val signUpEmailText: String
    get() = remoteConfig.getString("onboarding_btn_sign_up_email")
  val signUpFacebookText: String
    get() = remoteConfig.getString("onboarding_btn_sign_up_facebook")
  val signUpGoogleText: String
    get() = remoteConfig.getString("onboarding_btn_sign_up_google")
  val signUpOthersText: String
    get() = remoteConfig.getString("onboarding_btn_sign_up_others")
  val isSignUpStepByStep: Boolean
    get() = remoteConfig.getBoolean("sign_up_step_by_step")
  val preparingLabel: String
    get() = remoteConfig.getString("onboarding_label_preparing")
  fun isSignUpFirst(): Boolean =
    remoteConfig.getBoolean("onboarding_sign_up_first")
  val isSyncEnabled: Boolean
    get() = remoteConfig.getBoolean("onboarding_sync_enabled")
  val isTourEnabled: Boolean
    get() = remoteConfig.getBoolean("onboarding_tour_enabled")
  val welcomeNegativeText: String
    get() = remoteConfig.getString("onboarding_welcome_btn_negative")
  val welcomePositiveText: String
    get() = remoteConfig.getString("onboarding_welcome_btn_positive")
  val welcomeDesc: String
    get() = remoteConfig.getString("onboarding_welcome_desc")
  val welcomeImage: String
    get() = remoteConfig.getString("onboarding_welcome_image")
  val welcomeTitle: String
    get() = remoteConfig.getString("onboarding_welcome_title")

  /**
   * -1 means no tour step has been saved yet.
   */
  fun getOnboardingTourStep(context: Context): Int =
      context.getSharedPreferences("App", Context.MODE_PRIVATE)
          .getInt("PREF_ONBOARDING_TOUR_STEP", -1)

  /**
   * `apply` writes in the background. A `getGoalId` call right after this already sees the new
   * value through the same preferences instance.
   */
  fun saveGoalId(context: Context, goalId: Int) =
      context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().run {
        putInt("PREF_ONBOARDING_GOAL_ID", goalId)
        apply()
      }

  fun saveGoalOpen(context: Context, isOpen: Boolean) =
      context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().run {
        putBoolean("PREF_ONBOARDING_GOAL_OPEN", isOpen)
        apply()
      }

  fun saveTourStep(context: Context, step: Int) =
      context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().run {
        putInt("PREF_ONBOARDING_TOUR_STEP", step)
        apply()
      }

  /**
   * Builds its own DAOs and preferences from `context`, then follows the same order as
   * `LoginSessionSaver`: affiliate flag, token, profile fields, new-user cleanup. Unlike that
   * class, it also logs an analytics event at the end.
   */
  fun saveSession(context: Context, result: AuthDTOResponse, target: SignInProvider) {
    val accountDao = CapitalSqliteRepository.getInstance(context)
    val expenseCategoryDao = ExpenseTypeDao.getInstance(context)
    val incomeCategoryDao = RevenueTypeDao.getInstance(context)
    val expenseTypeCleaner = ExpenseTypeCleaner(expenseCategoryDao, incomeCategoryDao)

    val localPrefs = context.getSharedPreferences("App", Context.MODE_PRIVATE)
    val globalPrefs = PreferenceManager.getDefaultSharedPreferences(context)

    if (result.isNewUser && AppSettings.inviteUserIsAffiliate) {
      globalPrefs.edit()
          .putBoolean("register_by_affiliate_key", true)
          .apply()
    }

    // The token must be set before the edit, because the stored `token_v3_usuario` value is read
    // from `AppSettings`.
    AppSettings.userTokenV3 = result.authToken
    localPrefs.edit().run {
      putBoolean("primeira", false)
      putString("token_v3_usuario", AppSettings.userTokenV3)
      putString("id_usuario", result.id)
      putString("email_usuario", result.username)
      putString("data_cadastro", result.datacadastro)
      putString("nome_usuario", result.nome)
      // Android subscribers get the `ANDROID` gateway code, and everyone else gets 0.
      putInt(
          "gateway_key",
          if (result.assinanteandroid) {
            SubscriptionGateway.ANDROID.gateway
          } else {
            0
          }
      )
      putInt("dias_expiracao_key", result.diasexpiracao)
      putBoolean("assinante", result.assinanteandroid)
      // These three flags are true only on registration and false on a later login.
      putBoolean("show_card_first_steps", result.isNewUser)
      putBoolean("show_opt_in", result.isNewUser)
      putBoolean("show_welcome", result.isNewUser)

      apply()
    }

    // Clearing the account cache and removing unnamed expense types happen only for a new user.
    if (result.isNewUser) {
      accountDao.clearCache()
      expenseTypeCleaner.removeUnnamedTypes(context)
    }

    // An empty provider label is logged as "Form". For example, a label of "" gives origem "Form",
    // while a non-empty label is kept as it is.
    var origin = target.label
    if (origin.isEmpty()) origin = "Form"
    // The event name tells registration apart from login, using the same `isNewUser` flag as the
    // cleanup above.
    logEvent(if (result.isNewUser) "REGISTRAR" else "LOGIN") {
      putString("origem", origin)
    }
  }

  /**
   * Whether a user who opened the goal onboarding without choosing a goal is sent back to it.
   */
  fun isGoalOnboardingEnabled(): Boolean = remoteConfig.getBoolean("onboarding_goal_enabled")

  /**
   * -1 means no goal has been chosen yet.
   */
  fun getGoalId(context: Context): Int =
      context.getSharedPreferences("App", Context.MODE_PRIVATE)
          .getInt("PREF_ONBOARDING_GOAL_ID", -1)

  /**
   * This is false until `saveGoalOpen` has stored a value.
   */
  fun isGoalOpen(context: Context): Boolean =
      context.getSharedPreferences("App", Context.MODE_PRIVATE)
          .getBoolean("PREF_ONBOARDING_GOAL_OPEN", false)
}
