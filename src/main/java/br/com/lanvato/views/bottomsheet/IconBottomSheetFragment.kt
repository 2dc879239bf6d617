/*
 * Shows a bottom sheet with a five-column grid of icons loaded from CardFlagIcons. Callers set the
 * colour, the preselected index and a listener through the setters before the sheet appears.
 * onSetupSheet passes the stored colour and index to the adapter and redraws it, and onResume runs
 * that setup again. Tapping an item stores its position, tells the listener, and closes the sheet.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.IconAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import app.util2.CardFlagIcons
import app.res.ViewIds
import app.ui2.ItemClickListener

class IconBottomSheetFragment : BaseBottomSheetFragment(), ItemClickListener {

    companion object {
        private val TAG = IconBottomSheetFragment::class.java.simpleName

        val tagName: String
            get() = TAG
    }

    /**
     * Loaded on first access, which needs the fragment to be attached because requireContext
     * throws otherwise.
     */
    private val icons by lazy {
        CardFlagIcons.loadAllIconIds(requireContext())
    }
    /**
     * The fragment passes itself as the adapter's click listener, so taps arrive in onItemClicked.
     */
    private val adapter by lazy { IconAdapter(requireContext(), icons, this) }
    private var listener: OnIconSelectedListener? = null

    /**
     * -1 means no icon is preselected, and setSelectedIndex maps null to this value.
     */
    private var selectedIndex = -1
    private var selectedColor: Int = 0

    override val layoutId = R.layout.fragment_bottomsheet_icons

    interface OnIconSelectedListener {
        fun onIconSelected(position: Int, tag: String?)
    }

    fun setSelectedColor(value: Int) {
        selectedColor = value
    }

    fun setSelectedIndex(value: Int?) {
        selectedIndex = value ?: -1
    }

    fun setListener(onIconSelected: OnIconSelectedListener) {
        listener = onIconSelected
    }

    override fun onItemClicked(view: View, position: Int) {
        selectedIndex = position
        // Icon numbers handed to the listener start at 1
        listener?.onIconSelected(position + 1, tag)
        // Any exception from dismiss is printed and swallowed, so it never leaves the click
        // handler.
        try {dismiss()} catch (e: Exception){e.printStackTrace()}
    }

    override fun onSetupSheet() {
        super.onSetupSheet()
        adapter.setIconSize(selectedColor)
        adapter.setSelectedPositionOffset(selectedIndex)
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Running setup again here means a colour or index set after the view was created still
        // reaches the adapter.
        onSetupSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@IconBottomSheetFragment.adapter
            // Five columns per row.
            layoutManager = GridLayoutManager(requireContext(), 5)
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
        }
    }
}
