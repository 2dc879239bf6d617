/*
 * Shows the move options in a list and reports the confirmed choice to whatever hosts this
 * fragment. The host is resolved at attach time, with a parent fragment taking precedence over the
 * activity, and it is told when the view is ready. The user confirms a choice either by tapping
 * the selected option a second time or by pressing the apply button. Both routes go through
 * notifySelectedOption, which maps the option to the matching callback.
 */
package br.com.lanvato.integration.common.move_transactions

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.movetransactions.MoveTransactionOption
import app.movetransactions.MoveTransactionOptionAdapter
import br.com.galdator.controller.R
import budget.BaseFragment
import kotlinx.android.synthetic.main.fragment_move_transactions_options.*

class SoltaNoOptionsFragment : BaseFragment() {

    private var callback: OnSoltaNoOptionsCallback? = null
    // This starts at ALL, so pressing apply without touching the list confirms the all option. The
    // adapter also receives it as its initial selection.
    private var selectedOption = MoveTransactionOption.ALL

    override fun getLayoutId(): Int = R.layout.fragment_move_transactions_options

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This throws when neither the parent fragment nor the context implements the callback. A
        // misplaced fragment therefore fails at attach time instead of silently ignoring choices.
        callback = if (parentFragment is OnSoltaNoOptionsCallback) {
            parentFragment as OnSoltaNoOptionsCallback
        } else {
            if (context is OnSoltaNoOptionsCallback) {
                context
            } else {
                throw RuntimeException("$context must implement OnSoltaNoOptionsCallback")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the host move its progress indicator to the first step each time this view is
        // created.
        callback?.onMoveOptionsReady()

        content_recycler_view.adapter = MoveTransactionOptionAdapter(
            requireContext(),
            selectedOption
        ) {
            // Picking the already selected option again confirms it
            if (selectedOption == it) {
                notifySelectedOption()
            } else {
                selectedOption = it
            }
        }

        content_recycler_view.layoutManager = LinearLayoutManager(requireContext())
        content_recycler_view.overScrollMode = View.OVER_SCROLL_NEVER
        content_recycler_view.setHasFixedSize(false)

        button_apply.setOnClickListener {
            notifySelectedOption()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Options other than INTEGRATED and ALL trigger no callback, so confirming them leaves the
    // user on this screen.
    private fun notifySelectedOption() {
        when (selectedOption) {
            MoveTransactionOption.INTEGRATED -> callback?.onIntegratedOptionChosen()
            MoveTransactionOption.ALL -> callback?.onAllOptionChosen()
            else -> { /* no-op */
            }
        }
    }

    interface OnSoltaNoOptionsCallback {
        fun onMoveOptionsReady()
        fun onIntegratedOptionChosen()
        fun onAllOptionChosen()
    }
}
