/*
 * Shows a bottom sheet offering to add one dashboard card, chosen by the card id that newInstance
 * stores in the arguments. Once the view exists, onActivityCreated fills the title, illustration
 * and message for that id and wires the buttons. Cancel just dismisses. Add marks the card's
 * preference key true, raises AppSettings.dashboardCardsChanged and opens a success dialog.
 * Tapping OK there calls the optional listener and only then dismisses the sheet.
 */
package ui.sheet2

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.preference.PreferenceManager
import app.dialog.CustomAlertDialogBuilder
import app.res.ViewIds
import app.settings.AppSettings
import app.util2.DashboardCards
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class AddCardBottomSheet : BaseBottomSheetFragment() {

    /**
     * When left null, confirming still saves the card flag but no callback runs.
     */
    var listener: Listener? = null
    override val layoutId: Int
        get() = R.layout.fragment_bottomsheet_add_card_on_dashboard

    /**
     * Reads the id under the same key newInstance writes, so a missing bundle or key yields 0.
     */
    private val cardId: Int
        get() = arguments?.getInt("br.com.lanvato.utils.LanvatoIntent.idCartao", 0) ?: 0

    fun interface Listener {
        fun onCardAdded()
    }

    private fun bindCardContent() {
        requireView().findViewById<MaterialTextView>(ViewIds.titleText).text =
            getString(
                R.string.title_add_card_on_dashboard,
                DashboardCards.getCardTitle(cardId, requireContext())
            )

        // Only ids 15, 6 and 2 get an illustration and message. Any other id keeps the layout's
        // defaults and shows just the title.
        when (cardId) {
            15 -> {
                requireView().findViewById<AppCompatImageView>(ViewIds.illustrationImage)
                    .setImageResource(R.drawable.img_ilustracao_card_economia_mensal)
                requireView().findViewById<MaterialTextView>(ViewIds.messageText)
                    .text = getString(R.string.msg_add_monthly_savings_on_dashboard)
            }
            6 -> {
                requireView().findViewById<AppCompatImageView>(ViewIds.illustrationImage)
                    .setImageResource(R.drawable.img_ilustracao_card_balanco_mensal)
                requireView().findViewById<MaterialTextView>(ViewIds.messageText)
                    .text = getString(R.string.msg_add_monthly_balance_on_dashboard)
            }
            2 -> {
                requireView().findViewById<AppCompatImageView>(ViewIds.illustrationImage)
                    .setImageResource(R.drawable.img_ilustracao_card_despesas_por_categoria)
                requireView().findViewById<MaterialTextView>(ViewIds.messageText).text =
                    getString(R.string.msg_add_categories_expenses_on_dashboard)
            }
        }
    }

    private fun confirmAddCard() {
        // Set before the dialog appears, so it stays true even if the user never taps OK.
        AppSettings.dashboardCardsChanged = true
        val preference = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()

        // apply() writes in the background, so the card is saved as soon as add is tapped,
        // whatever happens in the dialog.
        preference.putBoolean(DashboardCards.getCardKey(cardId), true)
        preference.apply()

        CustomAlertDialogBuilder(requireContext()).run {
            setTitle(getString(R.string.msg_success_add_card_on_dashboard))
            imageResId = R.drawable.img_phone_account_dashboard_menu
            okText = requireContext().getString(R.string.ok)
            // Notifies the listener first and then dismisses this sheet, which is addressed
            // explicitly because the block's receiver is the builder.
            okListener = {
                listener?.onCardAdded()
                this@AddCardBottomSheet.dismiss()
            }
            create()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindCardContent()

        requireView().findViewById<MaterialButton>(ViewIds.cancelButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(ViewIds.addButton).setOnClickListener {
            confirmAddCard()
        }
    }

    companion object Factory {
        /**
         * Stores idCartao under the key the cardId getter reads, so a sheet built any other way
         * gets cardId 0.
         */
        fun newInstance(idCartao: Int) = AddCardBottomSheet().also {
            it.arguments = Bundle().also { args ->
                args.putInt("br.com.lanvato.utils.LanvatoIntent.idCartao", idCartao)
            }
        }
    }
}
