/*
 * Lists the active goals and routes user actions. The host must implement
 * ActiveGoalsInteractionListener, or onAttach throws. Delete, pause and add requests go to the
 * host, while details and edit open activities with the goal as the "goal" extra. The presenter is
 * created and attached in onViewCreated and detached in onDestroyView. Goals can arrive before the
 * view exists: showGoals stores them in pendingGoals and setupRecyclerView replays them once the
 * adapter is built. The loading and empty-state toggles check the binding, so they do nothing
 * before onCreateView.
 */
package app.goals.active

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.form.FormGoalActivity
import br.com.lanvato.goals.presentation.detail.GoalDetailActivity
import budget.BaseFragment
import app.ui.binding.ActiveGoalsBinding
import app.ui3.today
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.adapters.ActiveGoalViewHolder
import app.adapter.GoalsAdapter

class ActiveGoalsFragment : BaseFragment(), ActiveGoalsView, ActiveGoalViewHolder.GoalActionListener {


    private lateinit var binding: ActiveGoalsBinding
    private lateinit var presenter: ActiveGoalsPresenter
    private lateinit var goalsRecyclerAdapter: GoalsAdapter
    /** Goals that arrived before the view; setupRecyclerView shows them. */
    private var pendingGoals: List<Goal>? = null
    private var listener: ActiveGoalsInteractionListener? = null

    override fun getLayoutId() = R.layout.fragment_active_goals

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActiveGoalsInteractionListener) listener = context
        else throw RuntimeException("$context must implement OnActiveGoalsFragmentInteractionListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ActiveGoalsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is only assigned in onViewCreated, so this detach relies on that method
        // having run for this view.
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ActiveGoalsPresenterImpl()
        presenter.attachView(this)
        setupRecyclerView()
        binding.addGoal.setOnClickListener { onAddGoalClicked(it) }
    }



    fun setupRecyclerView() {
        val context = requireContext()
        // The adapter starts empty, and rows arrive only through showGoals.
        goalsRecyclerAdapter = GoalsAdapter(context, ArrayList(), this)
        binding.activeRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = goalsRecyclerAdapter
        }
        // Replays goals that arrived earlier. With nothing stored, the list stays empty and the
        // empty state is left unchanged.
        pendingGoals?.let(::showGoals)
    }


    fun showLoading() {
        // The view may not be created yet
        if (::binding.isInitialized) {
            binding.progress.show()
            binding.activeRecyclerView.hide()
            binding.emptyState.hide()
        }
    }

    /**
     * Before onViewCreated the adapter does not exist yet: the goals wait for setupRecyclerView.
     */
    fun showGoals(goals: List<Goal>) {
        // Stored even when the adapter exists, so a view recreated after onDestroyView shows the
        // last list again.
        pendingGoals = goals
        if (!::goalsRecyclerAdapter.isInitialized) return
        goalsRecyclerAdapter.replaceItems(goals)
        // An empty list hides the recycler and shows the empty state, a non-empty list does the
        // opposite, and the progress indicator is hidden either way.
        updateEmptyState(goals.isEmpty())
    }

    fun updateEmptyState(isEmpty: Boolean) {
        if (::binding.isInitialized) {
            binding.activeRecyclerView.setVisible(!isEmpty)
            binding.emptyState.setVisible(isEmpty)
            binding.progress.hide()
        }
    }

    override fun onDetails(item: Goal) {
        val intent = Intent(requireContext(), GoalDetailActivity::class.java)
            .apply { putExtra("goal", item) }
        startActivityForResult(intent, -1, null)
    }

    /**
     * A delete is reported to the host through onGoalClicked. Without a listener the call returns
     * Unit and nothing happens.
     */
    override fun onDelete(item: Goal) = listener?.onGoalClicked(item) ?: Unit

    override fun onEdit(item: Goal) {
        val intent = Intent(requireContext(), FormGoalActivity::class.java)
            .apply { putExtra("goal", item) }
        startActivityForResult(intent, -1, null)
    }

    override fun onPause(item: Goal) {
        // The goal is changed in place, with its status set and actionDate stamped with today's
        // time, before the host receives it.
        item.status = 1
        item.actionDate = today().timeInMillis
        listener?.onGoalCompleted(item)
    }

    interface ActiveGoalsInteractionListener {
        fun onGoalClicked(goal: Goal)
        fun onGoalCompleted(goal: Goal)
        fun onAddGoalRequested()
    }

    /**
     * The clicked view is ignored, and the request only goes to the host.
     */
    private fun onAddGoalClicked(it: View) = listener?.onAddGoalRequested() ?: Unit

    companion object {
        fun newInstance() = ActiveGoalsFragment()
    }
}
