/*
 * Bottom sheet that lists category names passed through its arguments Bundle and closes when the
 * positive button is tapped. newInstance stores the list under ARG_CATEGORIES, and the categories
 * getter reads it back. onViewCreated hands that list to CategoryListAdapter. The view binding is
 * held only between onViewCreated and onDestroyView.
 */
package app.categories.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.OptionsDialogBinding
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment

class MissingCategoriesBottomSheet : BaseBottomSheetFragment() {
    override val layoutId: Int = R.layout.bottomsheet_missing_categories
    /**
     * The getter re-reads the Bundle on each access; with no arguments or no stored list it yields
     * an empty list, so the sheet shows no rows.
     */
    private val categories: List<String> get() = arguments?.getStringArrayList(ARG_CATEGORIES) ?: emptyList()

    private var binding: OptionsDialogBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view, and the binding would otherwise keep
        // the destroyed views reachable.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = OptionsDialogBinding.bind(view).apply {
            rvOptions.apply {
                adapter = CategoryListAdapter(categories)
                layoutManager = LinearLayoutManager(this@MissingCategoriesBottomSheet.context)
                overScrollMode = View.OVER_SCROLL_NEVER
                // The list is not modified while the sheet is shown, so adapter changes never need
                // to resize the RecyclerView.
                setHasFixedSize(true)
            }
            btnActionPositive.setOnClickListener { dismiss() }
        }
    }

    companion object {
        private const val ARG_CATEGORIES = "arg_categories"
        fun newInstance(categories: List<String>): MissingCategoriesBottomSheet {
            val fragment = MissingCategoriesBottomSheet()
            // The list is copied into an ArrayList so it can be stored in the Bundle and read back
            // with getStringArrayList.
            fragment.arguments = bundleOf(
                ARG_CATEGORIES to ArrayList(categories)
            )
            return fragment
        }
    }
}
