/*
 * Change listener that saves the session of a signed-in user from a `UserModel`. It does the same
 * steps as `OnboardingConfig.saveSession`, but with injected DAOs and preferences. For a new user
 * who came from an affiliate invite, it first sets an affiliate flag in the global preferences. It
 * then stores the token in `AppSettings` and writes the profile and subscription fields to
 * `prefs`. For new users only, it finally clears the account cache and removes unnamed expense
 * types.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import app.billing.SubscriptionGateway
import app.budget.ExpenseTypeCleaner
import callbacks.ChangeListener
import app.data.dao.TransactionDataAccess
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.settings.AppSettings
import app.user2.UserModel

class LoginSessionSaver(
    private val context: Context,
    private val accountDao: TransactionDataAccess,
    private val expenseCategoryDao: AccountBalanceDao,
    private val incomeCategoryDao: CreditCardDao,
    private val prefs: SharedPreferences,
    private val globalPrefs: SharedPreferences
) : ChangeListener {

    override fun onStateChanged(userModel: UserModel, isNewUser: Boolean) {
        val expenseTypeCleaner = ExpenseTypeCleaner(expenseCategoryDao, incomeCategoryDao)

        if (isNewUser && AppSettings.inviteUserIsAffiliate) {
            globalPrefs.edit()
                .putBoolean("register_by_affiliate_key", true)
                .apply()
        }

        // The token is assigned first because the preference write below reads it back from
        // `AppSettings.userTokenV3`.
        AppSettings.userTokenV3 = userModel.accessToken

        prefs.edit().apply {
            putBoolean("primeira", false)
            putString("token_v3_usuario", AppSettings.userTokenV3)
            putString("id_usuario", userModel.uid)
            putString("email_usuario", userModel.email)
            putString("data_cadastro", userModel.signupDate)
            putString("nome_usuario", userModel.name)
            // Android subscribers get the `ANDROID` gateway code, and everyone else gets 0.
            putInt("gateway_key", if (userModel.androidSubscriber) SubscriptionGateway.ANDROID.gateway else 0)
            putInt("dias_expiracao_key", userModel.expirationDays)
            putBoolean("assinante", userModel.androidSubscriber)
            // These three flags are true only for a new user, so a returning login clears them.
            putBoolean("show_card_first_steps", isNewUser)
            putBoolean("show_opt_in", isNewUser)
            putBoolean("show_welcome", isNewUser)
            apply()
        }

        // The cleanup depends on `isNewUser` only. Existing users keep their cache and their
        // types.
        if (isNewUser) {
            accountDao.clearCache()
            expenseTypeCleaner.removeUnnamedTypes(context)
        }
    }
}
