/*
 * Shows a No option and a Yes option as two checkable cards plus a confirm button, and reports the
 * outcome to the hosting context. onViewCreated binds the layout, builds a
 * NubankIntegrationOptionsPresenter over the lazily opened credit card database and asks it for
 * options. The IntegrationOptionsView methods below turn presenter calls into UI updates, dialogs
 * or host callbacks. Taps change selectedOption and card styling locally, while the confirm
 * button, card picker and conversion dialog pass decisions back to the presenter.
 */
package br.com.lanvato.integration.nubank.presentation.creditcard.integration_options

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.graphics.ColorUtils
import br.com.galdator.controller.R
import app.data.dao.AccountDataSource
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.integration3.ConvertIntegrationDialog
import app.model.Wallet
import app.ui.binding.CardSelectionBinding
import app.extensions.dpToPx
import app.extensions.resolveThemeAttribute
import app.extensions.setVisible
import app.util2.CardFlagIcons
import budget.BaseFragment
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.views.bottomsheet.CreditCardsBottomSheetFragment
import com.google.android.material.card.MaterialCardView
import creditcard.integration.presentation.IntegrationOptionsPresenter
import creditcard.integration.presentation.IntegrationOptionsView
import creditcard.integration.presentation.NubankIntegrationOptionsPresenter

class NubankIntegrationOptionsFragment : BaseFragment(), IntegrationOptionsView {

    companion object {
        // Option ids used by selectedOption and setCardSelected
        private const val OPTION_NO = 0
        private const val OPTION_YES = 1
    }

    /**
     * Set in onAttach to the hosting context; results such as a picked card or a skip leave the
     * fragment only through it.
     */
    private var callback: OnCardAutomaticOptionsCallback? = null
    /**
     * Assigned in onViewCreated and detached in onDestroyView, so calls from click listeners go
     * through a safe call.
     */
    private var presenter: IntegrationOptionsPresenter? = null
    /**
     * Only usable after onViewCreated binds it; every view-updating method depends on that having
     * run.
     */
    private lateinit var binding: CardSelectionBinding
    /**
     * Decides what the positive button does: OPTION_YES confirms the selection, anything else
     * retries.
     */
    private var selectedOption: Int = OPTION_NO

    override fun getLayoutId() = R.layout.fragment_creditcard_automatic_options

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding = CardSelectionBinding.bind(view)

        // Built with creditCardDao, which triggers the lazy database lookup at this point.
        val mPresenter = NubankIntegrationOptionsPresenter(creditCardDao)
        mPresenter.attachView(this)
        this.presenter = mPresenter

        mPresenter.fetchOptions()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast with a RuntimeException if the host does not implement the callback, instead
        // of failing later on a null callback.
        callback = try {
            context as OnCardAutomaticOptionsCallback
        } catch (e: ClassCastException) {
            throw RuntimeException("$context must implement OnCardAutomaticOptionsCallback")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    /**
     * Lazy because requireContext is only valid once the fragment is attached.
     */
    private val creditCardDao: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }

    override fun showIntegrationOptions() {

        binding.layoutCardNo.labelTitle.text = getString(R.string.nao)
        binding.layoutCardNo.labelSubtitle.text = getString(R.string.connect_card_to_lanvato_message_card_new)

        binding.labelCardYesTitle.text = getString(R.string.sim)
        binding.labelCardYesSubtitle.text = getString(R.string.connect_card_to_lanvato_message_card_manual)

        binding.layoutCardNo.root.setOnClickListener {

            selectedOption = OPTION_NO

            setCardSelected(OPTION_NO, true)
            setCardSelected(OPTION_YES, false)
        }
        // The checked listeners, not the click handlers, restyle the labels, so any isChecked
        // change from setCardSelected updates the text too.
        binding.layoutCardNo.root.setOnCheckedChangeListener { _, checked ->
            updateCardNoState(checked)
        }

        binding.layoutCardYes.setOnClickListener {

            // A second tap on an already checked Yes card does not reselect it. It asks the
            // presenter to show the selected card instead.
            if (binding.layoutCardYes.isChecked) {
                presenter?.showSelectedCard()
            } else {
                selectedOption = OPTION_YES

                setCardSelected(OPTION_YES, true)
                setCardSelected(OPTION_NO, false)
            }
        }
        binding.layoutCardYes.setOnCheckedChangeListener { _, checked ->
            updateCardYesState(checked)
        }


        binding.btnActionPositive.setOnClickListener {
            if (selectedOption == OPTION_YES) {
                presenter?.confirmSelection()
            } else {
                presenter?.retry()
            }
        }

        // Forcing Yes to checked before clicking No guarantees a real true-to-false change on Yes.
        // Its listener then hides its subtitle and selected card, and No ends up selected with
        // selectedOption OPTION_NO.
        binding.layoutCardYes.isChecked = true
        binding.layoutCardNo.root.performClick()
    }

    private fun updateCardNoState(checked: Boolean) {
        val color = resolveStrokeColor(checked)
        binding.layoutCardNo.labelTitle.setTextColor(color)
        val labelSubtitle = binding.layoutCardNo.labelSubtitle
        labelSubtitle.setVisible(checked)
    }

    private fun updateCardYesState(checked: Boolean) {
        val color = resolveStrokeColor(checked)
        binding.labelCardYesTitle.setTextColor(color)
        val labelCardYesSubtitle = binding.labelCardYesSubtitle
        labelCardYesSubtitle.setVisible(checked)
        val root = binding.selectedCard.root
        root.setVisible(checked)
    }

    /**
     * A selected card uses colorPrimary. An unselected one uses colorOnSurface with its alpha set
     * to (0.6 × 255).toInt() = 153.
     */
    private fun resolveStrokeColor(selected: Boolean): Int {
        val attr =
            if (selected) androidx.appcompat.R.attr.colorPrimary else com.google.android.material.R.attr.colorOnSurface
        val color = binding.root.context.resolveThemeAttribute(attr)
        return if (!selected) ColorUtils.setAlphaComponent(color, (0.6f * 255f).toInt()) else color
    }

    /**
     * Setting isChecked here fires the card's checked listener, so the stroke and the label colors
     * stay in sync.
     */
    private fun setCardSelected(option: Int, selected: Boolean) {
        val color = resolveStrokeColor(selected)
        val card: MaterialCardView =
            if (option == OPTION_YES) binding.layoutCardYes else binding.layoutCardNo.root

        card.isChecked = selected
        card.setStrokeColor(color)

        card.resources.apply {
            card.strokeWidth = dpToPx(1.5f).toInt()
        }
    }

    /**
     * No spinner is shown; the host is told through onSkipped.
     */
    override fun showLoading() {
        callback?.onSkipped()
    }

    override fun showCardDetailsView(creditCard: Wallet) {
        callback?.onCardSelected(creditCard)
    }

    override fun showIntegrationConfirmation(creditCard: Wallet) {
        val bank = IntegrationBank.NUBANK

        // The trailing lambda routes the same card to presenter.showCardDetails.
        ConvertIntegrationDialog.show(
            IntegrationMode.CREDIT_CARD,
            bank,
            creditCard.id,
            childFragmentManager,
        ) {
            presenter?.showCardDetails(creditCard)
        }
    }

    override fun showCurrentCard(card: Wallet?) {
        // Opens the picker with the current card preselected and already integrated cards hidden;
        // the chosen card goes to presenter.selectCreditCard.
        val bottomSheetFragment = CreditCardsBottomSheetFragment().apply {
            setSelectedCard(card)
            setHideIntegrated(true)
            setListener(object : CreditCardsBottomSheetFragment.OnCreditCardSelectedListener {
                override fun onCardSelected(creditCard: Wallet) {
                    presenter?.selectCreditCard(creditCard)
                }
            })
        }
        // Any exception from show is swallowed, so the picker simply does not appear.
        runCatching { bottomSheetFragment.show(childFragmentManager, null) }
    }

    override fun showCreditCard(creditCard: Wallet) {

        // A result of 0 means no icon resource, so the chip keeps its default icon.
        val flag = CardFlagIcons.getCardFlagIcon(creditCard.diaFechamento)

        with(binding.selectedCard) {
            tvCreditCardName.hide()

            cpCreditCard.show()
            cpCreditCard.text = creditCard.nome

            if (flag != 0) {
                cpCreditCard.setChipIconResource(flag)
            }

            cpCreditCard.setChipStrokeColorResource(R.color.color_primary_credit_card)
        }
    }

    override fun showMissingNameError() {
        showToastResource(R.string.cartao_not_found)
    }

    /**
     * Must be implemented by the hosting context; onAttach rejects any other host.
     */
    interface OnCardAutomaticOptionsCallback {
        fun onSkipped()
        fun onCardSelected(creditCard: Wallet)
    }
}
