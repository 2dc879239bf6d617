/*
 * Multi-select category picker in a bottom sheet, whose adapter is built lazily over the public
 * categories list. Selections passed in before showing are applied to the adapter as checked items
 * in onActivityCreated. The view binding is inflated in onCreateView and used in onViewCreated to
 * set up the list, both buttons and the footer colour, and onResume expands the sheet fully.
 * Confirm hands the adapter's checked items to the listener without closing the sheet, while the
 * negative button only dismisses it.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.CategorySelectionAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.elevation.ElevationOverlayProvider
import app.ui.binding.BottomSheetCategoriesBinding

class CategoryMultiBottomSheet : BaseBottomSheetFragment(), CategorySelectionAdapter.SelectionListener {

    interface Listener {
        fun onCategoriesSelected(categories: List<CategoryEnableDTO>)
    }

    companion object {
        // Simple name of the fragment class
        private val TAG = CategoryMultiBottomSheet::class.java.simpleName

        fun getTagName(): String = TAG
    }

    private var listener: Listener? = null
    /**
     * Public and mutable: the adapter receives this same list object, so callers fill it before
     * the sheet shows.
     */
    val categories: MutableList<CategoryEnableDTO> = mutableListOf()
    /**
     * Replaced, not merged, by setSelectedCategories, and read only in applySelection, so later
     * changes show only when that runs again.
     */
    private var selectedCategories: List<CategoryEnableDTO> = ArrayList()
    private val adapter: CategorySelectionAdapter by lazy { CategorySelectionAdapter(requireContext(), categories, this) }
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BottomSheetCategoriesBinding

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setSelectedCategories(selectedCategories: List<CategoryEnableDTO>) {
        this.selectedCategories = selectedCategories
    }

    override val layoutId: Int get() = R.layout.fragment_bottomsheet_categories_multi

    private fun applySelection() {
        adapter.setCheckedCategories(selectedCategories)
        try {
            adapter.notifyDataSetChanged()
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applySelection()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvCategories.adapter = adapter
        binding.rvCategories.layoutManager = LinearLayoutManager(context)
        binding.rvCategories.overScrollMode = View.OVER_SCROLL_NEVER
        binding.rvCategories.setHasFixedSize(true)
        // Starts the list at its first row each time the view is created.
        binding.rvCategories.smoothScrollToPosition(0)

        binding.btnNegative.setOnClickListener(::onCloseClicked)
        binding.btnPositive.setOnClickListener(::onConfirmClicked)

        // Blends an 8dp elevation overlay into the theme surface colour when the theme calls for
        // it, so the footer is tinted like a raised surface.
        val overlay = ElevationOverlayProvider(requireContext())
        binding.footer.setBackgroundColor(overlay.compositeOverlayWithThemeSurfaceColorIfNeeded(8f))
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        // The sheet stays open after confirming; closing is left to the listener or the negative
        // button.
        listener?.onCategoriesSelected(adapter.getCheckedItems())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
