/*
 * Shows a colour palette as a five-column grid in a bottom sheet, starting from a copy of
 * ColorPalette.CORES. The selected colour is pushed to the adapter in onActivityCreated, and
 * onResume expands the sheet fully. A tap on a valid cell reports the colour value and this
 * fragment's tag to the listener, then closes the sheet.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.ColorAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.state.ColorPalette
import app.ui2.ItemClickListener
import app.res.ViewIds

class ColorBottomSheetFragment : BaseBottomSheetFragment(), ItemClickListener {

    interface Listener {
        fun onColorSelected(color: Int, tag: String?)
    }

    companion object {
        private val TAG = ColorBottomSheetFragment::class.java.simpleName

        fun getTagName(): String = TAG
    }

    private var listener: Listener? = null
    /**
     * The spread operator copies the palette array into a new mutable list the adapter holds.
     */
    private val colors: MutableList<Int> = mutableListOf(*ColorPalette.CORES)
    private val adapter: ColorAdapter by lazy { ColorAdapter(requireContext(), colors, this) }
    /**
     * 0 stands for no selection; setSelectedColor maps null to 0.
     */
    private var selectedColor: Int = 0

    fun setSelectedColor(selectedColor: Int?) {
        this.selectedColor = selectedColor ?: 0
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun refreshAdapter() {
        adapter.selectColor(selectedColor)
        adapter.notifyDataSetChanged()
    }

    override fun onItemClicked(view: View, position: Int) {
        val color = colors.getOrNull(position)

        // color is null only when position falls outside the list; then the sheet just closes and
        // the listener is not called.
        if (color != null) {
            selectedColor = color
            listener?.onColorSelected(selectedColor, tag)
            try {
                dismiss()
            } catch (th: Exception) {
                th.printStackTrace()
            }
        } else {
            dismiss()
        }
    }

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_colors

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshAdapter()
    }

    override fun onResume() {
        super.onResume()
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        // Five colours per row, so a palette of 20 colours fills four rows.
        view.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(requireContext(), 5)
        view.findViewById<RecyclerView>(ViewIds.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        view.findViewById<RecyclerView>(ViewIds.recyclerView).setHasFixedSize(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
