/*
 * Shows the card flags from a string array resource as a list in a bottom sheet, highlights one,
 * and reports the index of a tapped row to the Listener before closing. Callers set the listener
 * and, if they want, a selected flag before showing the sheet. The flag list and the adapter are
 * both built lazily on first access, so they need the fragment to be attached for resources and
 * requireContext(). onViewCreated attaches the adapter to the RecyclerView, then onActivityCreated
 * marks the selection and redraws.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.CardFlagAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import app.ui2.ItemClickListener
import app.res.ViewIds

class CardFlagBottomSheet : BaseBottomSheetFragment(), ItemClickListener {

    interface Listener {
        fun onFlagSelected(position: Int)
    }

    companion object {
        // Simple name of the fragment class
        private val TAG = CardFlagBottomSheet::class.java.simpleName

        fun getTagName(): String = TAG
    }

    private var listener: Listener? = null
    /**
     * Null means no choice was passed in; refreshAdapter then highlights the first entry of flags
     * instead.
     */
    private var selectedFlag: String? = null
    private val flags: List<String> by lazy { resources.getStringArray(R.array.bandeiras).toList() }
    private val adapter: CardFlagAdapter by lazy { CardFlagAdapter(requireContext(), flags, this) }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setSelectedFlag(flag: String?) {
        this.selectedFlag = flag
    }

    private fun refreshAdapter() {
        // If the array resource is empty and no flag was set, first() throws
        // NoSuchElementException.
        adapter.selectCard(selectedFlag ?: flags.first())
        adapter.notifyDataSetChanged()
    }

    override fun onItemClicked(view: View, position: Int) {
        // position indexes flags directly, so it must be in range; the listener gets only the
        // index, not the flag text.
        selectedFlag = flags[position]
        listener?.onFlagSelected(position)
        // Any exception from dismiss() is printed and swallowed, so the click callback never
        // throws it.
        try {
            dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_card_flags

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(ViewIds.recyclerViewFlags).adapter = adapter
        view.findViewById<RecyclerView>(ViewIds.recyclerViewFlags).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.recyclerViewFlags).overScrollMode = View.OVER_SCROLL_NEVER
        view.findViewById<RecyclerView>(ViewIds.recyclerViewFlags).setHasFixedSize(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
