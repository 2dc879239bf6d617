/*
 * Shows the invite-friends screen: a shareable invite link, five invite slots with counters, and
 * an FAQ list. On creation it checks whether the user still has to confirm their email, since that
 * flag decides whether share and copy act directly or open a confirmation dialog. The invite link
 * comes from preferences when cached, otherwise from InviteService, and it is written back to
 * preferences. Invite stats load in the activity's own coroutine scope, which onDestroy cancels,
 * while the email checks run in lifecycleScope.
 */
package br.com.lanvato.views.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FaqAdapter
import app.adapter.FriendInviteAdapter
import app.adapter.FriendInviteAdapter.FriendInviteListener
import app.affiliate.DialogServices
import app.callback.ResponseCallback
import app.extensions.NoOpIntentConsumer
import app.extensions.hide
import app.extensions.isLicensed
import app.extensions.show
import app.extensions.showToastResource
import app.network.InviteService
import app.remote2.PointsStore
import app.res.ViewIds
import app.result.Result
import app.session.SessionRepository
import app.ui3.fromHtml
import app.util2.AnalyticsTracker
import app.util2.DispatcherProvider
import analytics2.AnalyticsSession
import banking.institution.CustomEvent
import banking.institution.Invitation
import banking.institution.InviteFriendsResponse
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.DeepLinkResponse
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import dialog.DialogBuilderFactory
import dialog.DialogBuilderFactory.DialogBuilder
import faq.FaqRepository
import faq.FaqRepository.FaqCallback
import faq2.FaqQuestion
import faq2.FaqSession
import goals.usecase.SuspendLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import snackbar.LanvatoSnackBar
import suspendaction.BooleanSuspendAction
import suspendaction.UnitSuspendAction
import util.keys.ConnectionChecker
import kotlin.coroutines.CoroutineContext

/**
 * Implements FriendInviteListener to handle taps on invite slots, FaqCallback to receive the FAQ
 * load result, and CoroutineScope so that a bare launch runs on the main thread under the scope
 * field.
 */
class InviteFriendsActivity :
    BaseDetailActivity(),
    FriendInviteListener,
    FaqCallback,
    CoroutineScope {

    private val faqLoader: FaqRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<FaqRepository>()
    }

    private val preferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get(named("App"))
    }

    /**
     * Wraps the questions list as it is at first access, which happens in onCreate when the
     * RecyclerView adapter is set; later FAQ data arrives through updateQuestions rather than by
     * replacing this list.
     */
    private val friendsAdapter by lazy {
        FaqAdapter(this, questions)
    }

    /**
     * A SupervisorJob lets loadInvites and sendCustomEvent fail on their own without cancelling
     * each other; cancelling it in onDestroy stops any that are still running.
     */
    private val scope = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + scope

    private val analytics by lazy {
        DispatcherProvider()
    }

    private val inviteEventTracker: SuspendLoader by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SuspendLoader>()
    }

    private val inviteRepository: UnitSuspendAction by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<UnitSuspendAction>()
    }

    private val emailConfirmationChecker: BooleanSuspendAction by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<BooleanSuspendAction>()
    }

    private val userInviteRepository: SessionRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SessionRepository>()
    }

    /**
     * Gates share and copy: while true, both open the email confirmation dialog instead of acting.
     * It is set from the profile in showConfirmationEmail and cleared after a confirmation email
     * is sent.
     */
    private var needsEmailConfirmation = false

    /**
     * Cached invite link; it is null until it is read from preferences or fetched, and
     * loadDeepLink fetches only while it is null.
     */
    private var deepLink: String? = null

    private var questions: MutableList<FaqQuestion> = ArrayList()

    private var inviteDialog: DialogBuilderFactory? = null

    private var successDialog: DialogBuilderFactory? = null

    /**
     * Kept so that share and copy can reshow the same dialog instead of building a new one, and so
     * that back can cancel it.
     */
    private var confirmEmailDialog: DialogBuilderFactory? = null


    override fun getLayoutResource(): Int =
        R.layout.activity_invite_friend

    /**
     * Order of steps: start the email check, read the cached link, set title and body text, attach
     * the FAQ list and request its data, log the display event, load invites, then bind the click
     * listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_outlined)

        needConfirmationEmail()

        deepLink = appPreferences.getString("deeplink", null)

        val titleText = PointsStore.getInviteFriendsTitleText()

        // Remote texts replace the layout's defaults only when they are non-empty.
        if (titleText.isNotEmpty()) {
            findViewById<MaterialTextView>(ViewIds.invite_title).text = titleText.fromHtml()
        }

        val bodyText = PointsStore.getInviteFriendsBodyText()

        if (bodyText.isNotEmpty()) {
            findViewById<MaterialTextView>(ViewIds.invite_description).text = bodyText.fromHtml()
        }

        // With the new_store flag the migrated texts take precedence. An empty migrated title or
        // body falls back to its string resource, so the pre-migration texts set above never
        // remain visible.
        if (preferences.getBoolean("new_store", false)) {
            val titleTextMigrated = PointsStore.getInviteFriendsTitleTextMigration()

            findViewById<MaterialTextView>(ViewIds.invite_title).text = if (titleTextMigrated.isEmpty()) {
                getString(R.string.convidar_amigo_title_new)
            } else {
                titleTextMigrated.fromHtml()
            }

            val bodyTextMigrated = PointsStore.getInviteFriendsBodyTextMigrated()

            findViewById<MaterialTextView>(ViewIds.invite_description).text = if (bodyTextMigrated.isNotEmpty()) {
                bodyTextMigrated.fromHtml()
            } else {
                getString(R.string.convidar_amigo_subtitle_new)
            }
        }

        with(findViewById<RecyclerView>(ViewIds.faq_list)) {
            layoutManager = LinearLayoutManager(this@InviteFriendsActivity)
            adapter = friendsAdapter
        }

        // The same flag picks which FAQ session is loaded; the result arrives in onLoaded or
        // onError.
        if (preferences.getBoolean("new_store", false)) {
            faqLoader.loadFaq(AnalyticsSession.INVITE_FRIENDS_NEW_STORE.session, "pt", this)
        } else {
            faqLoader.loadFaq(AnalyticsSession.INVITE_FRIENDS.session, "pt", this)
        }

        sendCustomEvent(CustomEvent.INVITE_FRIENDS_DISPLAYED)

        loadInvites()

        findViewById<MaterialButton>(ViewIds.share_button).run {
            setOnClickListener { onShareButtonClick(this@InviteFriendsActivity, it) }
        }

        findViewById<AppCompatImageView>(ViewIds.copy_button).run {
            setOnClickListener { onCopyButtonClick(this@InviteFriendsActivity, it) }
        }

        findViewById<ConstraintLayout>(ViewIds.invite_link_container).run {
            setOnClickListener { onLayoutClick(this@InviteFriendsActivity, it) }
        }

        findViewById<MaterialButton>(ViewIds.store_button).run {
            setOnClickListener { onStoreClick(this@InviteFriendsActivity, it) }
        }

        findViewById<MaterialButton>(ViewIds.info_button).run {
            setOnClickListener { onInfoClick(this@InviteFriendsActivity, it) }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Home finishes the activity, but the item still goes on to the superclass, whose return value
     * is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Puts the dialog in its busy state (progress shown, buttons invisible) before sending the
         * confirmation email. It then resolves to one of three outcomes: cancellation exits
         * quietly, success closes the dialog and unlocks sharing, and failure restores the buttons
         * and shows the no-internet dialog.
         */
        @JvmStatic
        private fun onConfirmEmailClick(
            activity: InviteFriendsActivity,
            dialogConfirmBuilder: DialogBuilder,
            view: View
        ) {
            AnalyticsTracker.getInstance(activity).logEvent("CLICOU_CONFIRMAR_EMAIL")

            dialogConfirmBuilder.contentView
                ?.findViewById<LanvatoProgressView>(ViewIds.dialog_progress)
                ?.visibility = View.VISIBLE

            dialogConfirmBuilder.contentView
                ?.findViewById<LinearLayout>(ViewIds.dialog_buttons)
                ?.visibility = View.INVISIBLE

            // The email request runs on the dispatcher from activity.analytics, while the UI
            // updates after it resume on lifecycleScope's main thread.
            activity.lifecycleScope.launch {
                val result = runCatching {
                    withContext(activity.analytics.defaultDispatcher) {
                        activity.inviteRepository.execute()
                    }
                }

                // runCatching also catches cancellation, for example when the activity is
                // destroyed, so it is filtered out here to avoid touching the dialog or showing
                // the no-internet dialog.
                if (result.exceptionOrNull() is CancellationException) return@launch

                if (result.isSuccess) {
                    AnalyticsTracker.getInstance(activity).logEvent("ENVIOU_EMAIL_CONFIRMAR_EMAIL")
                    activity.showSnackbar(R.string.all_email_enviado)
                    dialogConfirmBuilder.dismiss()
                    // Loading the link here matters because a user who needed confirmation never
                    // got it loaded in showConfirmationEmail.
                    activity.reloadDeepLinkInternal()
                    activity.needsEmailConfirmation = false
                }

                if (result.isFailure) {
                    dialogConfirmBuilder.contentView
                        ?.findViewById<LanvatoProgressView>(ViewIds.dialog_progress)
                        ?.visibility = View.GONE

                    dialogConfirmBuilder.contentView
                        ?.findViewById<LinearLayout>(ViewIds.dialog_buttons)
                        ?.visibility = View.VISIBLE

                    dialogConfirmBuilder.dismiss()
                    DialogServices.showNoInternetDialog(activity)
                }
            }
        }

        @JvmStatic
        private fun onDismissClick(dialogConfirmBuilder: DialogBuilder, view: View) {
            dialogConfirmBuilder.dismiss()
        }

        @JvmStatic
        private fun onShareButtonClick(activity: InviteFriendsActivity, view: View) {
            activity.shareOrConfirmEmail()
        }

        @JvmStatic
        private fun onCopyButtonClick(activity: InviteFriendsActivity, view: View) {
            activity.copyOrConfirmEmail()
        }

        /**
         * Tapping the link container goes through the copy button's own click, so the confirmation
         * check and analytics run the same way as a direct tap.
         */
        @JvmStatic
        private fun onLayoutClick(activity: InviteFriendsActivity, view: View) {
            activity.findViewById<AppCompatImageView>(ViewIds.copy_button).performClick()
        }

        @JvmStatic
        private fun onStoreClick(activity: InviteFriendsActivity, view: View) {
            ProgressiveWebViewActivity.launch(activity, 0, "app://store.example?category=1")
        }

        @JvmStatic
        private fun onInfoClick(activity: InviteFriendsActivity, view: View) {
            val intent = Intent(activity, InviteFriendsInfoActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            // A negative request code means onActivityResult is never called for this launch, so
            // it behaves like a plain startActivity.
            activity.startActivityForResult(intent, -1, null)
        }

        @JvmStatic
        private fun onSuccessDialogClick(dialogBuilder: DialogBuilder, view: View) {
            dialogBuilder.dismiss()
        }
    }

    /**
     * An available slot is an empty placeholder and leads to sharing, or to the confirmation
     * dialog. A used slot shows a dialog naming the invited user's email.
     */
    override fun onInviteSelected(friendData: Invitation) {
        if (friendData.available) {
            shareOrConfirmEmail()
        } else {
            showInviteSuccessDialog(friendData)
        }
    }

    /**
     * An unlicensed user goes straight to the profile check. Otherwise only an explicit false from
     * emailConfirmationChecker does; a true result or an exception leaves the screen as it is.
     */
    private fun needConfirmationEmail() {
        if (!isLicensed()) {
            showConfirmationEmail()
            return
        }

        lifecycleScope.launch {
            val result = runCatching {
                emailConfirmationChecker.isAllowed()
            }

            if (result.getOrNull() == false) {
                showConfirmationEmail()
            }
        }
    }

    /**
     * Fetches the profile and stores whether the email is unconfirmed. If it is, the dialog opens;
     * if not, the invite link loads and the screen-view event is logged.
     */
    private fun showConfirmationEmail() {
        lifecycleScope.launch {
            val result = userInviteRepository.fetchProfile()
            needsEmailConfirmation = !result.emailConfirmed

            if (needsEmailConfirmation) {
                showEmailConfirmationDialog()
            } else {
                reloadDeepLinkInternal()
                AnalyticsTracker.getInstance(this@InviteFriendsActivity).logEvent("TELA_CONVIDAR_AMIGO")
            }
        }
    }

    private fun showInviteSuccessDialog(invitation: Invitation) {
        val builder = DialogBuilder(this)

        builder.setTitle(R.string.convidar_dialog_success_title)
            .setMessage(
                getString(
                    R.string.convidar_dialog_success_desc,
                    invitation.invitedUserEmail
                )
            )
            .setIcon(R.drawable.banner_check)
            .setPositiveButton(R.string.entendi) {
                onSuccessDialogClick(builder, it)
            }
            .show()
    }

    /**
     * Copies the invite message built around the currently displayed link text. The as? cast
     * yields null instead of throwing, in which case nothing is copied but the toast and event
     * still happen.
     */
    private fun copyInviteLink() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText(
            getString(R.string.copied_successfully),
            getString(
                R.string.invite_friend_copy_text,
                findViewById<MaterialTextView>(ViewIds.invite_link).text.toString()
            )
        )

        clipboard?.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show()
        AnalyticsTracker.getInstance(this).logEvent("COPIOU_CONTEUDO_DIALOG_CONVIDAR_AMIGO")
    }

    /**
     * Mirrors shareOrConfirmEmail for the copy action, with the same confirmation gate and dialog
     * reuse.
     */
    private fun copyOrConfirmEmail() {
        if (!needsEmailConfirmation) {
            copyInviteLink()
        } else {
            val builder = confirmEmailDialog
            if (builder != null) builder.reshow() else showEmailConfirmationDialog()
            AnalyticsTracker.getInstance(this).logEvent("DIALOG_CONFIRMAR_EMAIL")
        }
    }

    /**
     * A failed FAQ load hides the whole FAQ section rather than showing an empty list.
     */
    override fun onError(error: Exception) {
        findViewById<View>(ViewIds.faq).hide()
        error.printStackTrace()
    }

    /**
     * A session with null questions is treated like a failure and hides the section; otherwise the
     * adapter receives the new questions and redraws.
     */
    override fun onLoaded(faqList: FaqSession) {
        if (faqList.questions != null) {
            val sessionQuestions = faqList.questions ?: return
            friendsAdapter.updateQuestions(sessionQuestions)
            friendsAdapter.notifyDataSetChanged()
        } else {
            findViewById<View>(ViewIds.faq).hide()
        }
    }

    /**
     * While any dialog is showing, back cancels the stored dialogs and keeps the activity open;
     * only with no dialog does back leave the screen.
     */
    override fun onBackPressed() {
        if (DialogBuilderFactory.isAnyShowing(this)) {
            confirmEmailDialog?.cancel()
            successDialog?.cancel()
            inviteDialog?.cancel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Always shows five slots. Example: with 2 invitations, remaining is 5 - 2 = 3 and the loop
     * adds placeholders with indices 3, 4 and 5. With 7 invitations, remaining is coerced to 0 and
     * the range 8..5 is empty, so all 7 are listed. A null response gives five placeholders and 0
     * points.
     */
    private fun updateInviteStats(response: InviteFriendsResponse?) {
        val invitations = response?.invitations?.toMutableList() ?: mutableListOf()
        val maxInvites = 5
        val remainingInvites = (maxInvites - invitations.size).coerceAtLeast(0)

        // Fill the remaining slots with available placeholder invitations
        for (i in invitations.size + 1..maxInvites) {
            invitations.add(
                Invitation(
                    available = true,
                    index = i
                )
            )
        }

        findViewById<MaterialTextView>(ViewIds.invites_remaining).text = remainingInvites.toString()

        // Counts used slots whose confirmedEmail is exactly false; a null value is not counted as
        // pending. Placeholders are excluded because they are available.
        findViewById<MaterialTextView>(ViewIds.invites_pending).text = invitations
            .filter { !it.available && it.confirmedEmail == false }
            .size
            .toString()

        // Only premium == true is counted, so null and false both count as not premium.
        findViewById<MaterialTextView>(ViewIds.invites_premium).text = invitations
            .filter { it.premium == true }
            .size
            .toString()

        findViewById<MaterialTextView>(ViewIds.invites_points).text = (response?.points ?: 0).toString()

        // A new adapter is set on each call rather than updating the old one.
        findViewById<RecyclerView>(ViewIds.invites_list).adapter =
            FriendInviteAdapter(
                invites = invitations,
                listener = this
            )
    }

    /**
     * Shares only when no confirmation is pending. Otherwise it reshows the stored dialog, or
     * builds one when none exists yet.
     */
    private fun shareOrConfirmEmail() {
        if (needsEmailConfirmation) {
            val builder = confirmEmailDialog
            if (builder != null) builder.reshow() else showEmailConfirmationDialog()

            AnalyticsTracker.getInstance(this).logEvent("DIALOG_CONFIRMAR_EMAIL")
            return
        }

        shareInvite()
    }

    /**
     * Uses the cached link when present. Otherwise it shows a loading text and fetches the link,
     * and an error shows a toast only when a message resource is given.
     */
    private fun loadDeepLink() {
        val link = deepLink

        if (link != null) {
            findViewById<MaterialTextView>(ViewIds.invite_link).text = link
        } else {
            findViewById<MaterialTextView>(ViewIds.invite_link).text = getString(R.string.carregando)

            val callback = object : ResponseCallback<DeepLinkResponse> {
                override fun onError(statusMessageResId: Int?) {
                    if (statusMessageResId != null) {
                        Toast.makeText(
                            this@InviteFriendsActivity,
                            statusMessageResId,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onSuccess(response: DeepLinkResponse?) {
                    findViewById<MaterialTextView>(ViewIds.invite_link).text = response?.deepLink

                    // commit writes synchronously, so the read-back just below sees the new value.
                    // Storing null removes the key, so deepLink stays null and the next call
                    // fetches again.
                    appPreferences.edit()
                        .putString("deeplink", response?.deepLink)
                        .commit()

                    deepLink = appPreferences.getString("deeplink", null)
                }
            }

            InviteService.fetchFriendsInvite(callback)
        }
    }

    private fun showEmailConfirmationDialog() {
        // Offline, no dialog is built, and confirmEmailDialog keeps its previous value. While it
        // is null, share and copy try to build it again.
        if (!ConnectionChecker(this).isConnected()) {
            showToastResId(this, R.string.sem_internet)
            DialogServices.showNoInternetDialog(this)
            return
        }

        // After show, the progress view is hidden and the buttons made visible, setting the idle
        // state that onConfirmEmailClick switches away from and back to.
        val builder = DialogBuilder(this)

        confirmEmailDialog = builder.setIcon(R.drawable.banner_alert)
            .setTitle(R.string.dialog_confirmacao_title)
            .setMessage(R.string.dialog_confirmacao_desc)
            .setPositiveButton(R.string.confirmar_email) {
                onConfirmEmailClick(this, builder, it)
            }
            .setNegativeButton(R.string.agora_nao) {
                onDismissClick(builder, it)
            }
            .show()

        builder.contentView
            ?.findViewById<LanvatoProgressView>(ViewIds.dialog_progress)
            ?.visibility = View.GONE

        builder.contentView
            ?.findViewById<LinearLayout>(ViewIds.dialog_buttons)
            ?.visibility = View.VISIBLE
    }

    private fun reloadDeepLinkInternal() {
        loadDeepLink()
    }

    /**
     * Shares whatever the invite link view currently shows, through a system chooser with the
     * message text as plain text, then logs both analytics events.
     */
    private fun shareInvite() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(
            Intent.EXTRA_TEXT,
            getString(
                R.string.convidar_text,
                findViewById<MaterialTextView>(ViewIds.invite_link).text.toString()
            )
        )
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)))

        AnalyticsTracker.getInstance(this).logEvent("CLICOU_COMPARTILHAR_CONVIDAR_AMIGO")
        sendCustomEvent(CustomEvent.INVITE_FRIENDS_CLICKED_SHARE)
    }

    /**
     * Runs in the activity scope on the main thread, so the view updates need no thread switch.
     * Any result other than Result.Success counts as failure, hiding the stats and list sections
     * after an error toast.
     */
    private fun loadInvites() = launch {
        val loadResult = InviteService.getFriendsInvite()

        when (loadResult) {
            is Result.Success -> {
                updateInviteStats(loadResult.data)

                findViewById<ProgressBar>(ViewIds.progress_bar).hide()
                findViewById<ConstraintLayout>(ViewIds.layout_friends_invites).show()
            }

            else -> {
                showToastResource(R.string.erro_default)
                findViewById<LinearLayout>(ViewIds.linearLayout2).hide()
                findViewById<ConstraintLayout>(ViewIds.layout_friends_invites).hide()
            }
        }
    }

    /**
     * Fire-and-forget: the returned Job is not awaited, and it is cancelled with the scope in
     * onDestroy.
     */
    private fun sendCustomEvent(customEvent: CustomEvent) = launch {
        inviteEventTracker.load(customEvent)
    }

    private fun showSnackbar(messageResId: Int) {
        val coordinatorLayout = findViewById<CoordinatorLayout>(ViewIds.invitation_friend_root)

        LanvatoSnackBar.showResource(coordinatorLayout, messageResId)
    }
}
