/*
 * Bottom sheet that renames one existing tag whose id arrives in the fragment arguments written by
 * newInstance. When the activity is created, it shows the stored name in a chip and wires both
 * buttons. Saving lowercases and trims the typed name and checks that no other tag uses it. It
 * then writes the name back with sincronizado cleared, notifies the listener and dismisses. The
 * listener is a plain field, so it stays null unless the caller sets it.
 */
package app.tags.ui

import android.os.Bundle
import android.widget.Toast
import br.com.galdator.controller.R
import app.ui.binding.ActionTagBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import app.data.dao.CardDataSource
import app.database2.TagDatabase
import app.model.Tag
import java.util.Locale

class EditTagBottomSheet : BaseBottomSheetFragment() {

    private var listener: OnTagUpdatedListener? = null
    /**
     * Reads the key newInstance writes, giving 0 when the arguments or the key are absent.
     */
    private val idUpdate: Int
        get() = arguments?.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0) ?: 0

    override val layoutId = R.layout.fragment_bottomsheet_edit_tag
    private val binding: ActionTagBinding by FragmentViewBindingProperty.Factory.create(
        this,
        ActionTagBinding::class.java
    )
    /**
     * Built on first use, so requireContext is only called after the fragment is attached.
     */
    private val repository: CardDataSource by lazy {
        TagDatabase.getInstance(requireContext())
    }

    interface OnTagUpdatedListener {
        fun onTagUpdated(tag: Tag)
    }

    fun setListener(listener: OnTagUpdatedListener?) {
        this.listener = listener
    }

    companion object {
        fun newInstance(id: Int): EditTagBottomSheet {
            return EditTagBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", id)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        populateName()

        binding.btnNegative.setOnClickListener { onCancelClicked() }
        binding.btnPositive.setOnClickListener { onSaveClicked() }
    }

    private fun onCancelClicked() {
        dismiss()
    }

    private fun onSaveClicked() {
        saveTag()
    }

    private fun populateName() {
        // An id of 0 means no tag id was passed, so the user sees an error and the sheet is
        // dismissed.
        if (idUpdate == 0) {
            Toast.makeText(requireContext(), R.string.erro, Toast.LENGTH_LONG).show()
            dismiss()
        }

        val tag = repository.findById(idUpdate)
        binding.tagChip.text = tag?.nome
    }

    private fun saveTag() {
        val tag = repository.findById(idUpdate)

        // Lowercases before trimming in the default locale, so "  Work " becomes "work".
        val nome = binding.tagNameInput.text.toString().lowercase(Locale.getDefault()).trim()

        if (nome.isEmpty()) {
            Toast.makeText(requireContext(), R.string.text_message_fill_fields, Toast.LENGTH_LONG).show()
            return
        }

        // The new name and the cleared sincronizado flag are both set before update, so a single
        // write stores them.
        if (repository.isNameAvailable(nome)) {
            tag?.nome = nome
            tag?.sincronizado = 0

            repository.update(tag)
            // The listener hears about the change only when a tag was found, and before the sheet
            // closes.
            tag?.let { listener?.onTagUpdated(it) }

            dismiss()
        } else {
            Toast.makeText(requireContext(), R.string.tag_ja_existe, Toast.LENGTH_LONG).show()
        }
    }
}
