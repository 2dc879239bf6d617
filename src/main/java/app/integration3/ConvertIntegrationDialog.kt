/*
 * Asks the user to type a confirmation keyword before converting an integration, then runs the
 * caller's callback or opens a Nubank integrator screen. show() creates the fragment, stores the
 * callback in a field and puts mode, bank and id into the arguments. onCreateDialog inflates the
 * layout itself, keeps it in dialogView and calls onViewCreated by hand. getView() returns
 * dialogView, so every requireView() lookup reaches that layout. The mode argument picks both the
 * message text and which activity the fallback opens.
 */
package app.integration3

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.extensions.showToast
import app.res.ViewIds
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.nubank.presentation.account.integrator.NubankAccountIntegratorActivity
import br.com.lanvato.integration.nubank.presentation.creditcard.integrator.NubankCardIntegratorActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import java.util.Locale

class ConvertIntegrationDialog : DialogFragment() {

    /**
     * Set in onCreateDialog and returned by getView, so requireView() only works after
     * onCreateDialog has stored it.
     */
    private var dialogView: View? = null
    /**
     * Set only through show(); when it is null, a correct keyword runs fallbackAction instead.
     */
    private var onConfirm: (() -> Unit)? = null

    /**
     * CREDIT_CARD opens the card integrator with the ARG_ID value as the card id; every other mode
     * opens the account integrator, which takes no id.
     */
    private val fallbackAction: () -> Unit = {
        val intent = when (readMode()) {
            IntegrationMode.CREDIT_CARD -> {
                NubankCardIntegratorActivity.createIntent(
                    context = requireContext(),
                    creditCardId = readArgId()
                )
            }
            else -> {
                NubankAccountIntegratorActivity.Launcher.createIntent(
                    context = requireContext()
                )
            }
        }

        startActivity(intent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val builder = MaterialAlertDialogBuilder(requireContext(), theme)
        // Inflated with a null container because the alert builder hosts the view, not a fragment
        // container.
        dialogView = onCreateView(inflater, null, savedInstanceState)
        // Wires the message and the buttons before the dialog exists; requireView() inside
        // onViewCreated resolves through the getView override.
        dialogView?.let { onViewCreated(it, savedInstanceState) }
        builder.setView(getView())
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.dialog_integration_convert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val confirmWord = getString(R.string.converter)

        // The message text is chosen by mode, in the same way as the activity that fallbackAction
        // opens.
        requireView().findViewById<MaterialTextView>(ViewIds.message).text =
            when (readMode()) {
                IntegrationMode.CREDIT_CARD -> getString(R.string.alert_message_convert)
                else -> getString(R.string.alert_message_convert_account)
            }

        requireView().findViewById<MaterialButton>(ViewIds.no).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(ViewIds.yes).setOnClickListener {
            val editedText = requireView().findViewById<TextInputEditText>(ViewIds.editText1).text?.toString()

            // Both sides are lowercased with Locale.US, so input that differs from the keyword
            // only in letter case passes whatever the device locale; null or empty input shows the
            // error toast and leaves the dialog open.
            if (editedText.isNullOrEmpty() || editedText.lowercase(Locale.US) != confirmWord.lowercase(Locale.US)) {
                this.showToast(getString(R.string.palavra_chave_informada_incorreta))
                return@setOnClickListener
            }

            // invoke() on a non-null callback returns Unit, which is non-null, so the elvis branch
            // runs only when onConfirm is null; the dialog is dismissed in both cases.
            onConfirm?.invoke() ?: fallbackAction()
            dismiss()
        }
    }

    override fun getView(): View? {
        return dialogView
    }

    private fun readMode(): IntegrationMode {
        // Precondition: the arguments must hold ARG_MODE, because a null value fails the cast to
        // the non-null IntegrationMode; show() always supplies it.
        return arguments?.getSerializable(ARG_MODE) as IntegrationMode
    }

    private fun readArgId(): Int {
        // Gives 0 when the arguments are null, and Bundle.getInt also returns 0 for a missing key.
        return arguments?.getInt(ARG_ID) ?: 0
    }

    companion object {

        private const val ARG_MODE = "ARG_MODE"
        private const val ARG_BANK = "ARG_BANK"
        private const val ARG_ID = "ARG_ID"

        fun show(
            mode: IntegrationMode,
            bank: IntegrationBank,
            banckId: Int,
            fragmentManager: FragmentManager,
            onConfirm: (() -> Unit)? = null
        ) {
            ConvertIntegrationDialog().apply {
                this.onConfirm = onConfirm
                arguments = bundleOf(
                    ARG_MODE to mode,
                    ARG_BANK to bank,
                    ARG_ID to banckId
                )
            }.runCatching {
                // runCatching discards any exception from show, such as an IllegalStateException
                // after the manager has saved its state; in that case no dialog appears and no
                // error reaches the caller.
                show(fragmentManager, null)
            }
        }
    }

}
