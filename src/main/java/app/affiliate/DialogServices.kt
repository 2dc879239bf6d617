/*
 * Shows the app's dialogs and holds the listener and action classes that their buttons and
 * callbacks run. Most dialogs are LottieDialog fragments added to the host activity's
 * supportFragmentManager, and a few are plain AppCompat AlertDialogs. Re-authentication passes
 * from requestReAuthentication to AuthenticationResultAction, then to the password dialog and
 * PasswordConfirmListener, and ends in a ReauthenticateRunnable posted to the main looper. An
 * affiliate invite passes through AffiliateResponseCallback, which checks the response and its
 * dates. InviteApplyCallback then stores the invite in SharedPreferences, reloads AppSettings and
 * picks a reward dialog. Both callbacks share one progress dialog, and each of their branches
 * dismisses it.
 */
package app.affiliate

import app.tracking.AnalyticsTrack
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import auth.reauthenticate
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.dto.affiliate.AffiliateCodeBody
import br.com.lanvato.dto.affiliate.AffiliateResponse
import br.com.lanvato.dto.affiliate.ProductEnum
import br.com.lanvato.dto.affiliate.ProductResponse
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.institution.institutions_selector.InstitutionsSelectorBottomSheet
import br.com.lanvato.integration.britezo.presentation.integrator.IntegratorActivity
import br.com.lanvato.integration.nubank.presentation.account.integrator.NubankAccountIntegratorActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.receipts.ReceiptsActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.ForgotPasswordActivity
import br.com.lanvato.views.activities.FormAccountActivity
import app.callback.ResponseCallback
import app.backup.FirebaseAuthManager
import br.com.lanvato.dto.AuthDTOBody
import br.com.lanvato.dto.AuthDTOResponse
import com.google.firebase.auth.AuthCredential
import com.google.android.material.textfield.TextInputEditText
import app.dialog.LottieDialog
import dialog.DialogBuilderFactory
import analytics.events.limit.CreateAccountLimitReachedEvent
import app.extensions.NoOpIntentConsumer
import app.extensions.openUrl
import app.extensions.showToastResource
import app.institutionselector.InstitutionSelectorItem
import limits.canCreateAccount
import limits.canIntegrateBank
import model.AuthOutcome
import app.network.AffiliateService
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.settings.AppSettings
import base.ToolbarActivity
import app.util2.DateUtils
import java.util.Calendar

object DialogServices : KoinComponent {

    /**
     * Resolved lazily through Koin on first use. Only InstitutionSelectedAction reads it, to track
     * the account-limit event in both of its limit branches.
     */
    private val analytics: AnalyticsTrack by inject()

    /**
     * Shows the progress dialog at once and hands it back. The caller owns it and must dismiss it,
     * as ReauthenticateRunnable does in its result callback.
     */
    fun createProgressDialog(activity: FragmentActivity): DialogBuilderFactory {
        val progress = DialogBuilderFactory(activity)
        progress.show()
        return progress
    }

    /**
     * A stateless singleton shared by the single-button dialogs below, whose positive button
     * should do nothing but close the dialog.
     */
    private object DismissDialogListener : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * Public, so code outside this object can pass it as a positive listener. It behaves like
     * DismissDialogListener and only dismisses.
     */
    object CloseDialogListener : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * The negative-button counterpart of DismissDialogListener, used for Cancel, Not now and No
     * buttons that only close the dialog.
     */
    private object DismissNegativeListener : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    object EmptyAction : () -> Unit {
        // Intentionally does nothing.
        override fun invoke() {}
    }

    /**
     * A dialog that plays [animation] under [title] while a long step runs; the user can't close
     * it, so the caller dismisses what show() returns.
     */
    fun createAnimatedDialogBuilder(activity: Activity, @StringRes title: Int, @RawRes animation: Int): AlertDialog.Builder {
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // attaches the view.
        val view = LayoutInflater.from(activity).inflate(R.layout.lottie_dialog, null, false)
        view.findViewById<TextView>(R.id.title).setText(title)
        view.findViewById<LottieAnimationView>(R.id.lottie_animation).apply {
            visibility = View.VISIBLE
            setAnimation(animation)
            // INFINITE keeps the animation looping for as long as the dialog is on screen, however
            // long the step takes.
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        // The shared lottie_dialog layout also has a description, an image and buttons. Hiding
        // them leaves only the title and the animation, so the dialog offers no button to close
        // it.
        listOf(R.id.description, R.id.image, R.id.button_container).forEach { view.findViewById<View>(it).visibility = View.GONE }
        return AlertDialog.Builder(activity).setView(view).setCancelable(false)
    }

    /** Tells that the server is under maintenance, so the requested step can't go on now. */
    fun showMaintenanceDialog(activity: Activity?) {
        // A null activity, or one that is not a FragmentActivity, has no supportFragmentManager,
        // so the dialog is skipped without any message. The other Activity-typed helpers below use
        // the same guard.
        val host = activity as? FragmentActivity ?: return
        LottieDialog()
            .setTitle(R.string.maintenance_server_title)
            .setDescription(R.string.servidor_manutencao)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(host.supportFragmentManager, null)
    }

    /** Tells that a feature which was under maintenance works again (AppSettings.shouldForceUpdate). */
    fun showServerUpDialog(activity: Activity?) {
        val host = activity as? FragmentActivity ?: return
        LottieDialog()
            .setTitle(R.string.server_up_title)
            .setDescription(R.string.server_up_message)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(host.supportFragmentManager, null)
    }

    /** An account that credit cards still use can't be archived: says so, to reassociate the cards first. */
    fun showReassociateAccount(activity: FragmentActivity) {
        LottieDialog()
            .setImage(R.drawable.img_wallet_money_variant)
            .setTitle(R.string.conta_associada_cartao_integrado)
            .setDescription(R.string.conta_associada_cartao_integrado_desc)
            .setPositiveButton(R.string.entendi, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /** The plan doesn't allow another integration: says so and offers the premium plan. */
    fun showPremiumDialog(activity: FragmentActivity) {
        LottieDialog()
            .setTitle(R.string.integrator_async_feature_title_premium)
            .setDescription(R.string.integrator_async_feature_subtitle_premium)
            .setPositiveButton(R.string.seja_premium, LottieDialog.PositiveListener { dialog ->
                dialog.dismiss()
                // The dialog is dismissed before the subscription screen starts, so it is not
                // still showing when the user comes back.
                SubscriptionActivity.start(activity, null)
            })
            .setNegativeButton(R.string.cancelar, DismissNegativeListener)
            .show(activity.supportFragmentManager, null)
    }

    /**
     * Shown when an invite grants only a subscription discount. It is not cancelable, so OK is the
     * way to close it.
     */
    fun createAffiliateDiscountDescDialog(activity: BaseDetailActivity) {
        LottieDialog()
            .setTitle(R.string.desconto_desbloqueado)
            .setImage(R.drawable.img_illustration_discount_credit_cards)
            .setDescription(R.string.desconto_assinatura_desbloqueado_explanation)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /**
     * The description fills R.string.assinatura_ganhou_dias with the product's day count and the
     * free-trial noun. For example, days = 8 passes "8" as the first argument, and a null days
     * value passes an empty string.
     */
    fun createAffiliateDaysDialog(activity: BaseDetailActivity, diasPrem: ProductResponse) {
        LottieDialog()
            .setTitle(R.string.seu_free_trial)
            .setImage(R.drawable.img_illustration_subscription_free_trial_8days)
            .setDescription(
                activity.getString(
                    R.string.assinatura_ganhou_dias,
                    diasPrem.days?.toString() ?: "",
                    AppSettings.getFreeTrialNoun(activity),
                )
            )
            .setDialogCancelable(false)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /**
     * Delegates to createAffiliateDaysDialog, so InviteApplyCallback's both-products case shows
     * the same dialog as its days-only case.
     */
    fun createAffiliateDaysAndDiscountDialog(activity: BaseDetailActivity, diasPrem: ProductResponse) {
        createAffiliateDaysDialog(activity, diasPrem)
    }

    private class OpenSubscriptionListener(
        private val activity: FragmentActivity,
    ) : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            // When the activity is finishing, the click returns without starting the subscription
            // screen and without dismissing the dialog.
            if (activity.isFinishing) return
            SubscriptionActivity.start(activity, null, null, true)
            lanvatoAlertDialog.dismiss()
        }
    }

    /**
     * discountPercent fills the string's slot as text; for example, 20 becomes "20". The subscribe
     * button goes through OpenSubscriptionListener, while Not now only closes the dialog.
     */
    fun createAffiliateDiscountDialog(activity: BaseDetailActivity, discountPercent: Int) {
        LottieDialog()
            .setTitle(R.string.desconto_assinatura)
            .setImage(R.drawable.dialog_image_invite_discount)
            .setDescription(
                activity.getString(
                    R.string.assinatura_discount_invite,
                    discountPercent.toString(),
                )
            )
            .setPositiveButton(R.string.btn_assinar, OpenSubscriptionListener(activity))
            .setNegativeButton(R.string.nao_agora, DismissNegativeListener)
            .show(activity.supportFragmentManager, null)
    }

    class OpenCreditCardListListener(
        private val activity: ToolbarActivity,
    ) : LottieDialog.PositiveListener {
        /**
         * Dismisses first, then starts the credit card list for a result from the toolbar activity
         * that showed the dialog.
         */
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
            val intent = Intent(activity, CreditCardListActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            activity.startActivityForResult(intent, -1, null)
        }
    }

    /**
     * HideLoadingAction and ShowLoadingAction are a pair of actions that swap one spinner with its
     * content view in opposite directions.
     */
    class HideLoadingAction(
        private val progressBar: ProgressBar,
        private val content: ConstraintLayout,
    ) : () -> Unit {
        override fun invoke() {
            progressBar.visibility = View.GONE
            content.visibility = View.VISIBLE
        }
    }

    class ShowLoadingAction(
        private val progressBar: ProgressBar,
        private val content: ConstraintLayout,
    ) : () -> Unit {
        override fun invoke() {
            progressBar.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the content's layout space while the spinner shows,
            // so the screen does not reflow when HideLoadingAction brings the content back.
            content.visibility = View.INVISIBLE
        }
    }

    /** The help of the invoice payment sheets on the payment date, with an OK button. */
    fun showHelp(fragmentManager: androidx.fragment.app.FragmentManager) {
        LottieDialog()
            .setTitle(R.string.dia_pagamento)
            .setDescription(R.string.data_pagamento_help)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(fragmentManager, null)
    }

    /** An error message with an OK button; a null title shows the generic error title. */
    fun showErrorDialog(activity: FragmentActivity, title: String?, message: String) {
        LottieDialog()
            .setTitle(title ?: activity.getString(R.string.error))
            .setDescription(message)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /** The account chosen for a transaction is archived, so nothing is saved on it: a notice in the caller's dialog theme with an OK button. */
    fun showAccountArchivedDialog(context: android.content.Context, theme: Int) {
        val activity = context as? FragmentActivity ?: return
        LottieDialog()
            .setTheme(theme)
            .setTitle(R.string.conta_arquivada)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /** The subscription screens' notice (its title and text come from Remote Config), with an OK button. */
    fun showSubscriptionDialog(activity: FragmentActivity, title: String, message: String) {
        LottieDialog()
            .setTitle(title)
            .setDescription(message)
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /**
     * The e-mail already has a password account: asks its password, then signs in with it and links
     * the new credential to that account; callBack gets the result.
     */
    fun showAssociateOtherCredential(
        activity: Activity,
        authDTOBody: AuthDTOBody,
        authCredential: AuthCredential,
        callBack: ResponseCallback<AuthDTOResponse>,
    ) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        val dialog = LottieDialog()
            .setImage(R.drawable.img_attention_smartphone)
            .setDescription(R.string.associate_credential_message)
            .setLayout(R.layout.dialog_default_lanvato_with_field_password)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.continuar, LottieDialog.PositiveListener { lanvatoAlertDialog ->
                val password = lanvatoAlertDialog.dialog?.findViewById<TextInputEditText>(R.id.inputCode)?.text?.toString()
                // An empty field shows a toast and leaves the dialog open for another try. Because
                // the dialog is not cancelable, Cancel is the only way out without a password.
                if (password.isNullOrEmpty()) {
                    activity.showToastResource(R.string.campo_obrigatorio)
                } else {
                    lanvatoAlertDialog.dismiss()
                    // A copy of the body carries the typed password, so the caller's authDTOBody
                    // keeps its own values. callBack receives the result of the sign-in-and-link
                    // call.
                    FirebaseAuthManager.loginWithPasswordAndCredential(
                        activity, authDTOBody.copy(password = password), authCredential, callBack
                    )
                }
            })
            .setNegativeButton(R.string.cancelar, DismissNegativeListener)
        // runCatching drops any exception thrown by show(). In that case the dialog simply does
        // not appear and callBack is never called.
        runCatching { dialog.show(fragmentActivity.supportFragmentManager, null) }
    }

    /** The e-mail signs in through another provider, named by providerName, which the user must use. */
    fun showAlreadyAssociatedDialog(activity: Activity, providerName: String) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        LottieDialog()
            .setImage(R.drawable.img_attention_smartphone)
            .setDescription(activity.getString(R.string.account_already_associated, providerName))
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(fragmentActivity.supportFragmentManager, null)
    }

    /** The password-reset e-mail went out; onClose runs when the user closes the dialog. */
    fun showEmailSentSuccess(activity: FragmentActivity, onClose: () -> Unit) {
        LottieDialog()
            .setDescription(R.string.password_reset_email_sent)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.ok, LottieDialog.PositiveListener { dialog ->
                dialog.dismiss()
                // onClose runs only from OK, after the dismiss. The dialog is not cancelable, so
                // this button is its normal exit.
                onClose()
            })
            .show(activity.supportFragmentManager, null)
    }

    /** Tells the user that the action needs an internet connection. */
    fun showNoInternetDialog(activity: FragmentActivity) {
        // Unlike most dialogs here, it sets no button and no cancel flag.
        LottieDialog()
            .setImage(R.drawable.img_wifi_money_smartphone)
            .setTitle(R.string.sem_internet)
            .setDescription(R.string.conectar_internet)
            .show(activity.supportFragmentManager, null)
    }

    /** The 5-year promotion can't be bought on this account: the button opens the page at url that tells how. */
    fun showPromo5YearsError(activity: FragmentActivity, url: String) {
        LottieDialog()
            .setImage(R.drawable.banner_alert)
            .setDescription(R.string.dialog_promo_5_years_error)
            .setPositiveButton(R.string.how_to_do_it, OpenUrlListener(activity, url))
            .setNegativeButton(R.string.nao, DismissNegativeListener)
            .show(activity.supportFragmentManager, null)
    }

    private class OpenUrlListener(
        private val activity: FragmentActivity,
        private val url: String,
    ) : LottieDialog.PositiveListener {
        override fun onClick(dialog: LottieDialog) {
            // The page opens before the dialog is dismissed, so the dialog is gone when the user
            // returns.
            activity.openUrl(url)
            dialog.dismiss()
        }
    }

    /** Tells a new user who opened the app from a friend's invite who invited them. */
    fun showInviteFriendDialog(activity: BaseDetailActivity) {
        LottieDialog()
            .setTitle(R.string.estou_convidando_voce)
            .setImage(R.drawable.dialog_image_invite_discount)
            .setDescription(activity.getString(R.string.convidar_text, AppSettings.inviteUserKey ?: ""))
            .setPositiveButton(R.string.ok, DismissDialogListener)
            .show(activity.supportFragmentManager, null)
    }

    /**
     * The result handler of an authentication step that guards the receipts screen. It always
     * closes the given dialog first, then opens receipts on true or shows the generic error toast
     * on false.
     */
    class ReceiptsAuthAction(
        private val dialog: LottieDialog,
        private val activity: FragmentActivity,
    ) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            dialog.dismiss()
            if (success) {
                val intent = Intent(activity, ReceiptsActivity::class.java)
                activity.startActivity(intent)
            } else {
                activity.showToastResource(R.string.erro)
            }
        }
    }

    /**
     * Opens the institutions sheet for a new account: the chosen institution opens its integrator,
     * or the account form, for requestCode (InstitutionSelectedAction).
     */
    fun showInstitutionsSelector(activity: FragmentActivity, requestCode: Int, showIntegrationWarning: Boolean) {
        // The sheet opens in IntegrationMode.ACCOUNT. The selection is handled by
        // InstitutionSelectedAction, which keeps the activity and requestCode for the launch.
        InstitutionsSelectorBottomSheet.create(
            IntegrationMode.ACCOUNT,
            showIntegrationWarning,
            InstitutionSelectedAction(activity, requestCode)
        ).show(activity.supportFragmentManager, null)
    }

    class InstitutionSelectedAction(
        private val activity: FragmentActivity,
        private val requestCode: Int,
    ) : (InstitutionSelectorItem) -> Unit {
        /**
         * Branches are checked in order. A bank the user may not integrate opens the premium limit
         * screen, and an allowed bank opens its integrator. An institution without a bank opens
         * the account form when canCreateAccount allows, otherwise the limit screen. For example,
         * an item with integrationBank = NUBANK and canIntegrateBank true goes to
         * NubankAccountIntegratorActivity.
         */
        override fun invoke(item: InstitutionSelectorItem) {
            val bank = item.integrationBank
            if (bank != null && !activity.canIntegrateBank(bank)) {
                // Both limit branches track the same CreateAccountLimitReachedEvent before they
                // open the premium limit screen.
                analytics.track(CreateAccountLimitReachedEvent())
                PremiumFeatureLimitActivity.start(activity, 2)
                return
            }
            if (bank != null) {
                // Nubank has its own integrator screen. Every other bank goes through
                // IntegratorActivity, which gets the item's integration mode and the bank.
                val intent = if (bank == IntegrationBank.NUBANK) {
                    NubankAccountIntegratorActivity.createIntent(activity)
                } else {
                    IntegratorActivity.createIntent(activity, item.integrationMode, bank)
                }
                // The result comes back to the calling activity under the caller's requestCode,
                // and the early return keeps the account form from opening as well.
                activity.startActivityForResult(intent, requestCode)
                return
            }
            if (activity.canCreateAccount()) {
                val intent = FormAccountActivity.createIntent(
                    activity,
                    institutionId = if (item.id != "OTHERS") item.id else "OTHERS",
                )
                activity.startActivityForResult(intent, requestCode)
            } else {
                analytics.track(CreateAccountLimitReachedEvent())
                PremiumFeatureLimitActivity.start(activity, 2)
            }
        }
    }

    /**
     * Signs the user in to Firebase again: straight on when a Firebase user is signed in,
     * otherwise after the password of the app's account (AppSettings.userEmail) is typed.
     */
    fun requestReAuthentication(
        activity: FragmentActivity,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        onCancel: () -> Unit = onFailure,
    ) {
        // A missing stored e-mail becomes an empty string. A signed-in Firebase user counts as
        // authenticated, so onSuccess runs with no dialog. When onCancel is not passed it defaults
        // to onFailure, so Cancel is then reported as a failure.
        AuthenticationResultAction(onSuccess, activity, AppSettings.userEmail.orEmpty(), onFailure, onCancel)
            .invoke(app.extensions.currentFirebaseUser != null)
    }

    /**
     * Runs [onAuthenticated] right away when already authenticated; otherwise asks for the password first.
     */
    class AuthenticationResultAction(
        private val onAuthenticated: () -> Unit,
        private val activity: FragmentActivity,
        private val email: String,
        private val onFailure: () -> Unit,
        private val onCancel: () -> Unit,
    ) : (Boolean) -> Unit {
        override fun invoke(authenticated: Boolean) {
            if (authenticated) {
                onAuthenticated()
                return
            }
            // The dialog can't be cancelled, so it ends only through its buttons. Continue checks
            // the password, Cancel runs onCancel, and Forgot password opens the reset screen.
            val dialog = LottieDialog()
                .setImage(R.drawable.img_attention_smartphone)
                .setDescription(R.string.authentication_feature_message)
                .setLayout(R.layout.dialog_default_lanvato_with_field_password)
                .setDialogCancelable(false)
                .setPositiveButton(
                    R.string.continuar,
                    PasswordConfirmListener(activity, email, onAuthenticated, onFailure),
                )
                .setNegativeButton(R.string.cancelar, CancelAuthenticationListener(onCancel))
                .setNeutralButton(R.string.esqueceu_senha, ForgotPasswordListener(activity, email))
            // Any exception from show() is dropped. Then none of onAuthenticated, onFailure or
            // onCancel is called.
            runCatching {
                dialog.show(activity.supportFragmentManager, null)
            }
        }
    }

    private class PasswordConfirmListener(
        private val activity: FragmentActivity,
        private val email: String,
        private val onAuthenticated: () -> Unit,
        private val onFailure: () -> Unit,
    ) : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            val input = lanvatoAlertDialog.dialog?.findViewById<TextInputEditText>(R.id.inputCode)
            val password = input?.text?.toString()
            // An empty password shows a toast and leaves the dialog open, so nothing is sent until
            // the user types one.
            if (password.isNullOrEmpty()) {
                activity.showToastResource(R.string.campo_obrigatorio)
            } else {
                lanvatoAlertDialog.dismiss()
                // The input dialog is dismissed first. ReauthenticateRunnable then runs half a
                // second later on the main thread, where it shows the progress dialog.
                Handler(Looper.getMainLooper()).postDelayed(
                    ReauthenticateRunnable(activity, email, password, onAuthenticated, onFailure),
                    500L,
                )
            }
        }
    }

    /**
     * Re-authenticates with the typed password while a progress dialog is shown.
     */
    private class ReauthenticateRunnable(
        private val activity: FragmentActivity,
        private val email: String,
        private val password: String,
        private val onAuthenticated: () -> Unit,
        private val onFailure: () -> Unit,
    ) : Runnable {
        override fun run() {
            // progress is a var so that the result callback can clear it after dismissing. A
            // second call of the callback then finds null and skips the dismiss.
            var progress: DialogBuilderFactory? = createProgressDialog(activity)
            reauthenticate(email, password) { result ->
                progress?.dismiss()
                progress = null
                if (result == AuthOutcome.GenericFailure) {
                    onAuthenticated()
                } else {
                    onFailure()
                }
            }
        }
    }

    private class CancelAuthenticationListener(
        private val onCancel: () -> Unit,
    ) : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            // onCancel runs before the dismiss. It is onFailure when requestReAuthentication was
            // called without an onCancel.
            onCancel()
            lanvatoAlertDialog.dismiss()
        }
    }

    private class ForgotPasswordListener(
        private val activity: FragmentActivity,
        private val email: String,
    ) : LottieDialog.NeutralListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            val intent = Intent(activity, ForgotPasswordActivity::class.java)
            // The e-mail is passed under the extra_email key. This listener does not dismiss, so
            // the password dialog is still there when the user returns from the reset screen.
            intent.putExtra("extra_email", email)
            activity.startActivity(intent)
        }
    }

    /**
     * Handles the affiliate lookup for the stored invite. It validates the response and then asks
     * AffiliateService to associate the invite code, handing the progress dialog to
     * InviteApplyCallback. Every branch here or in that callback dismisses the dialog.
     */
    class AffiliateResponseCallback(
        private val dialog: DialogBuilderFactory,
        private val activity: BaseDetailActivity,
        private val preferences: SharedPreferences,
    ) : ResponseCallback<AffiliateResponse?> {
        override fun onSuccess(response: AffiliateResponse?) {
            // A null response closes the dialog and returns early.
            if (response == null) {
                dialog.dismiss()
                return
            }

            // Null entries are dropped first. An empty remainder, including a list of only nulls,
            // ends the flow like a null response.
            val products = response.products.filterNotNull()

            if (products.firstOrNull() == null) {
                dialog.dismiss()
                return
            }

            val currentDate = Calendar.getInstance().time
            // Both bounds are parsed by DateUtils with the pattern yyyy-MM-dd'T'HH:mm:ss from the
            // response's string fields.
            val startDate = DateUtils.parseDate(response.startDate, "yyyy-MM-dd'T'HH:mm:ss")
            val endDate = DateUtils.parseDate(response.endDate, "yyyy-MM-dd'T'HH:mm:ss")

            // The invite is treated as expired when the start lies after now or now lies after the
            // end. In that case the dialog closes, the expired toast shows, and nothing is
            // associated.
            if (DateUtils.isAfter(startDate, currentDate) || DateUtils.isAfter(currentDate, endDate)) {
                dialog.dismiss()
                Toast.makeText(activity, R.string.convite_expirado, Toast.LENGTH_SHORT).show()
                return
            }

            // Sends the invite code from AppSettings, or an empty string when none is stored. The
            // filtered products and the response go to InviteApplyCallback, and the progress
            // dialog stays open until the server answers.
            AffiliateService.associate(
                AffiliateCodeBody(AppSettings.inviteCode.orEmpty()),
                InviteApplyCallback(
                    list = products,
                    preferences = preferences,
                    affiliate = response,
                    dialog = dialog,
                    activity = activity,
                ),
            )
        }

        /**
         * Any error closes the dialog. Only when a message id comes with it is the message shown,
         * the affiliate dialog flag cleared and the invite preferences reset. A null id leaves all
         * of them as they were.
         */
        override fun onError(errorMessageResId: Int?) {
            dialog.dismiss()
            if (errorMessageResId != null) {
                activity.showMessageResId(errorMessageResId)
                activity.clearBooleanPreference(AppSettings.affiliateDialogKey)
                preferences.edit {
                    putString("invite_code_key", null)
                    putString("invite_user_ley", null)
                    putBoolean("invite_user_is_affiliate_key", false)
                }
            }
        }

        private class InviteApplyCallback(
            private val list: List<ProductResponse>,
            private val preferences: SharedPreferences,
            private val affiliate: AffiliateResponse,
            private val dialog: DialogBuilderFactory,
            private val activity: BaseDetailActivity,
        ) : ResponseCallback<Boolean> {
            override fun onSuccess(success: Boolean?) {
                // Products are picked by code. When codes repeat, only the first match of each is
                // used.
                val diasPrem = list.firstOrNull { it.code == ProductEnum.DIASPREM.code }
                val descAss = list.firstOrNull { it.code == ProductEnum.DESCASS.code }

                // The invite's start and end are stored as the raw strings from the response,
                // whichever products came back.
                preferences.edit()
                    .putString("affiliate_invite_start_date_key", affiliate.startDate)
                    .putString("affiliate_invite_end_date_key", affiliate.endDate)
                    .apply()

                // The discount percentage is stored only when a discount product is present.
                // Otherwise any earlier stored value stays.
                if (descAss != null) {
                    preferences.edit().putInt("affiliate_invite_discount_key", descAss.percentage).apply()
                }

                dialog.dismiss()

                // AppSettings is reloaded after the preference writes above and before a reward
                // dialog is chosen.
                AppSettings.loadSettings(activity)

                // Both products, or days alone, show the days dialog built from diasPrem. A
                // discount alone shows the discount explanation, and neither shows no dialog.
                if (diasPrem != null && descAss != null) {
                    createAffiliateDaysAndDiscountDialog(activity, diasPrem)
                } else if (diasPrem != null) {
                    createAffiliateDaysDialog(activity, diasPrem)
                } else if (descAss != null) {
                    createAffiliateDiscountDescDialog(activity)
                }
            }

            override fun onError(errorMessageResId: Int?) {
                // Unlike the outer onError, this clears only the affiliate dialog flag and leaves
                // the invite preferences in place.
                dialog.dismiss()
                if (errorMessageResId != null) {
                    activity.showMessageResId(errorMessageResId)
                    activity.clearBooleanPreference(AppSettings.affiliateDialogKey)
                }
            }
        }
    }

    /** Asks before a form is left: discarding closes the screen, cancelling keeps it open. */
    fun showDiscardChangesDialog(activity: android.app.Activity) {
        // The question mark is appended to the translated string. Discard finishes the activity,
        // so unsaved input is lost, and Cancel's null listener only closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.deseja_descartar) + "?")
            .setPositiveButton(R.string.descartar) { _, _ -> activity.finish() }
            .setNegativeButton(R.string.cancelar, null)
            .show()
    }

    /** Tells that the confirmation e-mail was sent. */
    fun showEmailSentDialog(activity: android.app.Activity) {
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setMessage(R.string.email_confirmacao_enviado)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * A free user asked for a sync inside the sync limit's window: the dialog says so and offers
     * the premium plan, which has no limit.
     */
    fun createSyncLimitDialog(activity: android.app.Activity) {
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setMessage(R.string.limite_sincronizacao_atingido)
            .setPositiveButton(R.string.seja_premium) { _, _ -> SubscriptionActivity.start(activity, null) }
            .setNegativeButton(R.string.cancelar, null)
            .show()
    }

    /**
     * Asks before deleting: the title names what is deleted (titleRes), and the delete button runs
     * onConfirm; cancelling does nothing.
     */
    fun showDeleteConfirmDialog(
        activity: android.app.Activity,
        titleRes: Int,
        onConfirm: (android.content.DialogInterface, Int) -> Unit
    ) {
        // onConfirm receives the dialog and the clicked button id from the platform click
        // callback. The AlertDialog closes itself after either button.
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(R.string.excluir_registro)
            .setPositiveButton(R.string.excluir, onConfirm)
            .setNegativeButton(R.string.cancelar, null)
            .show()
    }

    /**
     * Tells that transactions the bank has not confirmed yet are left out until it does; image is
     * the dialog's picture.
     */
    fun showWaitingTransactionDialog(fragmentManager: androidx.fragment.app.FragmentManager, image: Int = R.drawable.img_clock_hour_time) {
        // image defaults to the clock illustration, so callers pass one only to show a different
        // picture.
        LottieDialog()
            .setImage(image)
            .setTitle(R.string.waiting_transactions_title)
            .setDescription(R.string.waiting_transactions_description)
            .setPositiveButton(R.string.entendi, DismissDialogListener)
            .show(fragmentManager, null)
    }
}
