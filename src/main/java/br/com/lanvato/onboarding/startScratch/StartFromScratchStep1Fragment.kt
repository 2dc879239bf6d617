/*
 * This is the first step of the start-from-scratch flow. It shows the options in a RecyclerView
 * backed by StartFromScratchAdapter. On continue, it packs the adapter's active flags into a
 * StartFromScratchRequest and joins the chosen titles into one label string, then passes both to
 * step 2 through navigation. Cancel finishes the host activity. onResume puts the close icon back
 * on the toolbar, because step 2 replaces it with a back arrow.
 */
package br.com.lanvato.onboarding.startScratch

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.onboarding4.StartFromScratchAdapter
import br.com.galdator.controller.R
import br.com.lanvato.dto.StartFromScratchRequest
import budget.BaseFragment
import com.google.android.material.button.MaterialButton

class StartFromScratchStep1Fragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_start_from_scratch_step1

    /**
     * Created lazily because requireContext only succeeds once the fragment is attached.
     */
    private val adapter: StartFromScratchAdapter by lazy {
        StartFromScratchAdapter(
            requireContext()
        )
    }


    /**
     * The values 1 to 7 given to isItemActive fill the request's seven parameters by argument
     * order, so this order must follow the constructor.
     */
    private fun buildRequest(): StartFromScratchRequest {
        return StartFromScratchRequest(
            adapter.isItemActive(1),
            adapter.isItemActive(2),
            adapter.isItemActive(3),
            adapter.isItemActive(4),
            adapter.isItemActive(5),
            adapter.isItemActive(6),
            adapter.isItemActive(7),
        )
    }

    private fun submitSelection() {
        // Locked items count as chosen along with selected ones. Titles are string resource ids
        // resolved here, so two chosen items give a label like "A, B".
        val optionsStringList =
            adapter.getVisibleItems().filter { it.isSelected || it.isLocked }
                .map { getString(it.title) }
        val optionsStringArray = optionsStringList.joinToString(", ")
        val bundle = bundleOf(
            "options" to buildRequest(),
            "optionsString" to optionsStringArray
        )
        // These bundle keys must match the argument names that step 2 reads through navArgs.
        findNavController().navigate(R.id.action_start_scratch_step1_to_step2, bundle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.options).apply {
            // The qualified this is needed because a bare adapter inside apply would refer to the
            // RecyclerView's own adapter property.
            adapter = this@StartFromScratchStep1Fragment.adapter
        }

        requireView().findViewById<MaterialButton>(R.id.continue_button).setOnClickListener {
            submitSelection()
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips the icon change if the host activity has no toolbar with this id.
        requireActivity().findViewById<Toolbar>(R.id.toolbar)?.apply {
            navigationIcon =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_close_outlined)
        }
    }
}
