/*
 * Single-choice list of ChoiceItem rows with an optional title, shown in a bottom sheet. Callers
 * set the items, title, listener and an optional selection before showing it. The adapter receives
 * the current selection in onSetupSheet, which this class also calls on every onResume. A tap
 * stores the item, reports its position and this fragment's tag to the listener, then dismisses.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.CardChoiceAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import br.com.lanvato.models.ChoiceItem
import com.google.android.material.textview.MaterialTextView
import app.extensions.setVisible
import app.ui2.ItemClickListener
import app.res.ViewIds

class ChoiceItemBottomSheetFragment : BaseBottomSheetFragment(), ItemClickListener {

    interface Listener {
        fun onItemSelected(position: Int, tag: String?)
    }

    companion object {
        private val TAG = ChoiceItemBottomSheetFragment::class.java.simpleName
    }

    private var listener: Listener? = null
    /**
     * setItems clears and refills this same list, so the adapter, which holds this reference, sees
     * the new contents.
     */
    private val items = mutableListOf<ChoiceItem>()
    private val adapter: CardChoiceAdapter by lazy { CardChoiceAdapter(requireContext(), items, this) }
    private var title: String? = null
    private var selectedItem: ChoiceItem? = null

    fun selectItemAt(position: Int) {
        // An out-of-range position yields null, which clears the selection.
        this.selectedItem = items.getOrNull(position)
    }

    fun setSelectedItem(selectedItem: ChoiceItem?) {
        this.selectedItem = selectedItem
    }

    fun setItems(list: List<ChoiceItem>) {
        this.items.clear()
        this.items.addAll(list)
    }

    override fun onItemClicked(view: View, position: Int) {
        selectedItem = items.getOrNull(position)
        // tag is the fragment tag given when the sheet was shown, so one listener can tell several
        // sheets apart.
        listener?.onItemSelected(position, tag)
        try {
            dismiss()
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_choice_item

    override fun onSetupSheet() {
        super.onSetupSheet()
        // With no selection and an empty list, first() throws; the catch prints it and leaves the
        // adapter unchanged.
        try {
            adapter.selectCard(selectedItem ?: items.first())
            adapter.notifyDataSetChanged()
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        onSetupSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<MaterialTextView>(ViewIds.labelTitle).apply {
            text = title
            // The title label is hidden when no title was set or it is empty.
            setVisible(!title.isNullOrEmpty())
        }

        view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        view.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        view.findViewById<RecyclerView>(ViewIds.recyclerView).setHasFixedSize(true)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
