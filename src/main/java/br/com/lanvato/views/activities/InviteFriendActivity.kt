/*
 * Runs the invite-a-friend screen, which shows the invite link, the list of invites and a pager of
 * steps. onCreate reads two preferences: the "need_confirm_email" flag and a cached "deeplink".
 * While confirmation is still needed, the share and copy actions open the email-confirmation
 * dialog. Once confirmed, they share or copy the link text. The link comes from the cache or from
 * InviteRepository, and the first fetch result is kept in deeplink so later dialogs can reuse it.
 * The dialog fields are kept so the back key can close whichever dialogs are open before it leaves
 * the screen.
 */
package br.com.lanvato.views.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.adapters.InvitesAdapter
import br.com.lanvato.adapters.StepsPagerAdapter
import br.com.lanvato.services.RewardsService
import app.util2.AnalyticsTracker
import br.com.lanvato.utils.AppConfig
import util.keys.ConnectionChecker as ConnectivityChecker
import br.com.lanvato.views.customs.InviteDialog
import br.com.lanvato.views.customs.WrapContentViewPager
import br.com.lanvato.widgets.Body1TextView
import br.com.lanvato.widgets.SubheadTextView
import domain.core.data.entity.InviteModel
import domain.core.data.repository.ConfirmEmailRepository
import domain.core.data.repository.InviteRepository
import kotlinx.android.synthetic.main.activity_invite_friend.*

class InviteFriendActivity : BaseActivity() {

    // Invite link in use; it is filled from preferences in onCreate or by the first successful
    // fetch, and while it is null loadInviteLink fetches it.
    private var deeplink: String? = null
    // The last dialog opened by each flow is kept so onBackPressed can dismiss it.
    private var shareDialog: InviteDialog? = null
    private var millionaireDialog: InviteDialog? = null
    private var confirmEmailDialog: InviteDialog? = null
    // Gates sharing and copying; it is cleared only after the confirm button's check succeeds.
    private var needConfirmEmail = false

    override fun getLayoutResId(): Int = R.layout.activity_invite_friend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is true, so until the preference has been written the user is treated as
        // unconfirmed.
        needConfirmEmail = preferences.getBoolean("need_confirm_email", true)

        stepsViewPager.adapter = StepsPagerAdapter(supportFragmentManager)
        indicator.setViewPager(stepsViewPager)

        configurePager(stepsViewPager)

        deeplink = preferences.getString("deeplink", null)
        // getBoolean returns false when the extra is absent, so the dialog opens only when the
        // caller asks for it; setupMillionaireButton may open another one and overwrite the
        // reference.
        intent?.extras?.let {
            if (it.getBoolean("promocao_milionario")) {
                millionaireDialog = RewardsService.showMillionaireDialog(this)
            }
        }

        setupMillionaireButton()
        // The invite list is fetched whether or not email confirmation is pending.
        showInvitesProgress()

        // Only one path runs: either the confirmation check or the link load and screen analytics,
        // never both at this point.
        if (needConfirmEmail) {
            showConfirmEmailDialog()
        } else {
            updateLinkText()
            AnalyticsTracker.getInstance(this).logEvent("TELA_CONVIDAR_AMIGO")
        }

        // The screen's share button opens the invite dialog; only the dialog's own share button
        // goes through the confirmation gate.
        shareButton.setOnClickListener { showInviteDialog() }
        copyContent.setOnClickListener { onCopyClicked() }
        changeScoreButton.setOnClickListener { openRewards() }
        terms.setOnClickListener { openRewards() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While any invite dialog is showing, back closes all held dialogs and keeps the activity
        // open.
        if (InviteDialog.isShowing(this)) {
            confirmEmailDialog?.dismiss()
            millionaireDialog?.dismiss()
            shareDialog?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupMillionaireButton() {
        if (AppConfig.millionairePromotionEnabled) {
            millionaireButton.visibility = View.VISIBLE
            millionaireButton.setOnClickListener {
                millionaireDialog = RewardsService.showMillionaireDialog(this)
            }

            // The preference defaults to true, so the dialog opens by itself on the first visit
            // and markPreference records that it was shown.
            if (preferences.getBoolean("dialog_millionaire", true)) {
                millionaireDialog = RewardsService.showMillionaireDialog(this)
                markPreference("dialog_millionaire")
            }
        } else {
            millionaireButton.visibility = View.GONE
        }
    }

    private fun updateLinkText() {
        loadInviteLink()
    }

    // Page 8 dp apart, and with clipping off the 80-pixel side padding lets the neighbouring step
    // pages show at the edges.
    private fun configurePager(pager: WrapContentViewPager) {
        pager.clipToPadding = false
        pager.setPadding(80, 0, 80, 0)
        pager.pageMargin = BaseActivity.dpToPx(this, 8f).toInt()
    }

    // Reuses the stored confirmation dialog if one exists and builds it otherwise, for example
    // after an earlier offline attempt.
    private fun onShareClicked() {
        if (needConfirmEmail) {
            val dialog = confirmEmailDialog
            if (dialog != null) dialog.show() else showConfirmEmailDialog()
            AnalyticsTracker.getInstance(this).logEvent("DIALOG_CONFIRMAR_EMAIL")
        } else {
            shareInviteLink()
        }
    }

    private fun onCopyClicked() {
        if (needConfirmEmail) {
            val dialog = confirmEmailDialog
            if (dialog != null) dialog.show() else showConfirmEmailDialog()
            AnalyticsTracker.getInstance(this).logEvent("DIALOG_CONFIRMAR_EMAIL")
        } else {
            copyLinkToClipboard()
        }
    }

    private fun showInviteResult(invite: InviteModel) {
        if (invite.confirmed) {
            showSuccessInviteDialog(invite)
        } else {
            showPendingInviteDialog(invite)
        }
    }

    // A cached link is shown at once with no network call; otherwise a loading text is shown until
    // the fetch ends, and a failed fetch closes the screen.
    private fun loadInviteLink() {
        deeplink?.let {
            textLink.text = it
        } ?: run {
            textLink.text = getString(R.string.carregando)
            InviteRepository().fetchInviteLink(
                object : InviteRepository.InviteLinkCallback {
                    override fun onSuccess(link: String) {
                        // Caching the link here lets showInviteDialog fill its copy of the link
                        // without fetching again.
                        deeplink = link
                        textLink.text = link
                    }

                    // messageRes may be null, in which case showMessage shows nothing and the
                    // screen only closes.
                    override fun onError(messageRes: Int?) {
                        showMessage(messageRes)
                        finish()
                    }
                }
            )
        }
    }

    private fun showInvitesProgress() {
        invitesProgress.visibility = View.VISIBLE
        // Any fetch error closes the whole screen after the optional toast.
        InviteRepository().fetchInvites(object : InviteRepository.InvitesCallback {
            override fun onSuccess(verifiedInvites: MutableList<InviteModel>) {
                populateInvites(verifiedInvites)
            }

            override fun onError(messageRes: Int?) {
                showMessage(messageRes)
                finish()
            }
        })
    }

    // Pads the list the caller passed in to five entries, builds the adapter and sets the header
    // text from the count of real invites.
    private fun populateInvites(verifiedInvites: MutableList<InviteModel>) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        layoutManager.scrollToPosition(0)
        invitesList.layoutManager = layoutManager

        // Free slots are counted before padding, clamped at zero: 3 invites give 2, and 7 invites
        // give -2, which becomes 0.
        val available = (5 - verifiedInvites.size).takeIf { it >= 0 } ?: 0
        var count = verifiedInvites.size

        // Fill the remaining slots up to five invites
        while (count < 5) {
            // Pre-increment numbers the padded entries after the real ones, so with 3 invites,
            // entries 4 and 5 are added.
            verifiedInvites.add(InviteModel(true, ++count, false))
        }

        // Padded entries are clickable too and go through the same confirmed/pending choice.
        val adapter = InvitesAdapter(verifiedInvites) { position ->
            showInviteResult(verifiedInvites[position])
        }

        // Taking part in the active promotion replaces the available-count header.
        if (AppConfig.millionairePromotionEnabled && InviteModel.isParticipating(verifiedInvites)) {
            invitesAvailable.text = getString(R.string.participando_promocao_milionario)
        } else {
            // A count of 0 shows the all-used text instead of a plural built from zero.
            invitesAvailable.text = if (available != 0)
                resources.getQuantityString(
                    R.plurals.convite_disponiveis_title,
                    available,
                    available
                ) else
                getString(R.string.todos_convites_usados)
        }

        invitesList.adapter = adapter
        invitesProgress.visibility = View.GONE
    }

    private fun shareInviteLink() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // The shared text embeds whatever textLink currently displays.
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.convidar_text, textLink.text.toString())
        )
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)))
        AnalyticsTracker.getInstance(this).logEvent("CLICOU_COMPARTILHAR_CONVIDAR_AMIGO")
    }

    private fun copyLinkToClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip carries the same formatted text as the share intent, labelled with the
        // copied-successfully string.
        val clip = ClipData.newPlainText(getString(R.string.copied_successfully), getString(R.string.convidar_text, textLink.text.toString()))
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show()
        AnalyticsTracker.getInstance(this).logEvent("COPIOU_CONTEUDO_DIALOG_CONVIDAR_AMIGO")
    }

    private fun openRewards() {
        AnalyticsTracker.getInstance(this).logEvent("CLICOU_TROCAR_CONTOS_CONVIDAR_AMIGO")
        val intent = Intent(this, LanvatoRewardsAtividade::class.java)
        intent.putExtra("page", 3)
        startActivity(intent)
    }

    // Builds the invite card dialog and wires its buttons to the same handlers as the screen, so
    // share and copy in the card still pass the confirmation gate.
    private fun showInviteDialog() {
        AnalyticsTracker.getInstance(this).logEvent("DIALOG_CONVIDAR_AMIGO")
        val builder = InviteDialog.InviteDialogBuilder(this)

        builder.setLayout(R.layout.card_invite_friend)
        shareDialog = builder.show()

        // The card gets the link only once it is known; otherwise it keeps its layout text.
        deeplink?.let {
            builder.view?.findViewById<SubheadTextView>(R.id.textLink)?.text = it
        }

        builder.view.findViewById<Button>(R.id.shareButton).setOnClickListener {
            onShareClicked()
            builder.show()
        }

        builder.view?.findViewById<ImageView>(R.id.copyContent)?.setOnClickListener {
            onCopyClicked()
            builder.show()
        }

        builder.view?.findViewById<Body1TextView>(R.id.changeScoreButton)?.setOnClickListener {
            openRewards()
            builder.show()
        }
    }

    private fun showPendingInviteDialog(inactiveInvite: InviteModel) {
        val builder = InviteDialog.InviteDialogBuilder(this)
        builder.setTitle(R.string.convidar_dialog_pending_title)
        builder.setMessage(getString(R.string.convidar_dialog_pending_desc, inactiveInvite.email))
        builder.setImage(R.drawable.banner_alert)
        builder.setPositiveButton(R.string.entendi, { builder.show() })
        builder.show()
    }

    private fun showSuccessInviteDialog(invite: InviteModel) {
        val builder = InviteDialog.InviteDialogBuilder(this)
        builder.setTitle(R.string.convidar_dialog_success_title)
        builder.setMessage(getString(R.string.convidar_dialog_success_desc, invite.email))
        builder.setImage(R.drawable.banner_check)
        builder.setPositiveButton(R.string.entendi, { builder.show() })
        builder.show()
    }

    // When offline, no dialog is built, so confirmEmailDialog stays unset and the share and copy
    // taps that check needConfirmEmail try to build it again.
    private fun showConfirmEmailDialog() {
        // The connectivity check runs before anything is built, so no confirmation request starts
        // offline.
        if (!ConnectivityChecker(this).isConnected()) {
            showMessage(R.string.sem_internet)
            RewardsService.handleNoConnection(this)
            return
        }

        val builder = InviteDialog.InviteDialogBuilder(this)

        builder.setImage(R.drawable.banner_alert)
        builder.setTitle(R.string.dialog_confirmacao_title)
        builder.setDescription(R.string.dialog_confirmacao_desc)
        // A tap re-checks confirmation on the server; only this success clears the flag, stores
        // the preference and loads the link.
        builder.setPositiveButton(R.string.confirmar_email, {
            builder.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            builder.view?.findViewById<LinearLayout>(R.id.layoutContent)?.visibility = View.INVISIBLE
            ConfirmEmailRepository(this).checkEmailConfirmation(object : ConfirmEmailRepository.ConfirmEmailCallback {
                override fun onSuccess(messageRes: Int) {
                    needConfirmEmail = false
                    markPreference("need_confirm_email")
                    updateLinkText()
                    Toast.makeText(this@InviteFriendActivity, messageRes, Toast.LENGTH_LONG).show()
                    builder.show()
                }

                override fun onError(messageRes: Int) {
                    // On failure the spinner is hidden and the error replaces the dialog message.
                    builder.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    builder.view?.findViewById<TextView>(android.R.id.message)?.setText(messageRes)
                }
            })
        })
        builder.setNegativeButton(R.string.agora_nao, { builder.show() })
        // The dialog is stored before the check starts, so back and repeated share or copy taps
        // can reach it.
        confirmEmailDialog = builder.show()
        // Content stays hidden behind the spinner while the first check runs.
        builder.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        builder.view?.findViewById<LinearLayout>(R.id.layoutContent)?.visibility = View.INVISIBLE

        // This first check only reveals the content and wires confirmButton; it does not clear
        // needConfirmEmail.
        ConfirmEmailRepository(this).checkEmailConfirmation(object : ConfirmEmailRepository.ConfirmEmailCallback {
            override fun onSuccess(messageRes: Int) {
                builder.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                builder.view?.findViewById<LinearLayout>(R.id.layoutContent)?.visibility = View.VISIBLE
                builder.view?.findViewById<Button>(R.id.confirmButton)?.setOnClickListener {
                    builder.show()
                    Toast.makeText(this@InviteFriendActivity, messageRes, Toast.LENGTH_LONG).show()
                }
            }

            override fun onError(messageRes: Int) {
                builder.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                builder.view?.findViewById<TextView>(android.R.id.message)?.setText(messageRes)
            }
        })
    }

    // A null resource shows nothing, which lets the fetch error handlers pass through missing
    // messages.
    private fun showMessage(messageRes: Int?) {
        messageRes?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
    }

    companion object
}
