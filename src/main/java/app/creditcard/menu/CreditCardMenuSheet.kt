/*
 * Shows a bottom sheet of invoice actions for a credit card and reports the chosen action to the
 * host. newInstance stores the three flags in the arguments. The getters read them back, and
 * onViewCreated passes them to InvoiceMenuItem.getMenuItems to build the list for MenuAdapter.
 * Each tap comes back through the adapter callback, which closes a visible tooltip banner, closes
 * the sheet and notifies the listener, or opens the banner for a disabled reopen item.
 */
package app.creditcard.menu

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.text2.Tooltip
import app.ui.binding.ListViewBinding
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import invoice.model.InvoiceStatus

class CreditCardMenuSheet : BaseBottomSheetFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            integrated: Boolean,
            reopenEnabled: Boolean,
            invoiceStatus: InvoiceStatus?
        ): CreditCardMenuSheet = CreditCardMenuSheet().apply {
            // The status goes into the bundle as an enum value and may be null, in which case the
            // invoiceStatus getter returns null and getMenuItems applies no status filter.
            arguments = bundleOf(
                "ARG_INTEGRATED" to integrated,
                "ARG_REOPEN_ENABLED" to reopenEnabled,
                "ARG_INVOICE_STATUS" to invoiceStatus
            )
        }
    }

    private lateinit var listener: OnCreditCardMenuOverflowListener

    /**
     * Non-null exactly while a tooltip opened by showBanner is on screen, and every tap checks it
     * first; it is the sheet's only mutable state besides the listener.
     */
    private var banner: Tooltip? = null

    private val isIntegrated get() = requireArguments().getBoolean("ARG_INTEGRATED")

    private val isReopenEnabled get() = requireArguments().getBoolean("ARG_REOPEN_ENABLED")

    private val invoiceStatus get() = requireArguments().get("ARG_INVOICE_STATUS") as? InvoiceStatus

    private val hasBanner: Boolean get() = banner != null

    override val layoutId = R.layout.bottomsheet_credit_card_menu

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context this sheet attaches to must implement the listener, otherwise attaching
        // fails with this exception.
        listener = context as? OnCreditCardMenuOverflowListener
            ?: throw RuntimeException("$context must implemented OnCreditCardMenuOverflowListener")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(ListViewBinding.bind(view)) {
            this.listView.adapter = MenuAdapter(requireContext(), InvoiceMenuItem.getMenuItems(
                integrated = isIntegrated,
                reopenEnabled = isReopenEnabled,
                invoiceStatus = invoiceStatus
            )) { item, view ->
                // A tap while the banner is visible only dismisses the banner
                if (hasBanner) {
                    dismissBanner()
                } else {
                    if (item.enabled) {
                        // Closes the sheet without throwing if the host state was already saved,
                        // and only then reports the item.
                        dismissAllowingStateLoss()
                        listener.onMenuItemSelected(item)
                    } else if (item == InvoiceMenuItem.REABRIR_FATURA) {
                        showBanner(R.string.alert_reopen_invoice, view)
                    }
                }
            }

            this.listView.overScrollMode = View.OVER_SCROLL_NEVER
            listView.setHasFixedSize(true)
        }
    }

    private fun showBanner(@StringRes messageRes: Int, view: View) {
        // No earlier banner has to be dismissed here, because the tap handler only reaches this
        // call when hasBanner is false.
        banner = Tooltip(view).apply {
            setBackgroundColor(R.color.color_secondary_budget)
            setText(getString(messageRes))
            setIconRes(R.drawable.ic_lamp_outlined)
            show()
        }
    }

    private fun dismissBanner() {
        banner?.run {
            dismiss()
            banner = null
        }
    }

    interface OnCreditCardMenuOverflowListener {
        fun onMenuItemSelected(item: InvoiceMenuItem)
    }
}
