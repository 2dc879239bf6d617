/*
 * Shows the achieved goals in a RecyclerView, switching between the list, a progress indicator and
 * an empty-state view. The host must implement AchievedGoalsListener. onViewCreated builds and
 * attaches a presenter and sets up the list, and onDestroyView detaches that presenter. Goals
 * passed to showGoals before the adapter exists are kept in pendingGoals and shown once
 * setupRecyclerView runs. Each item action either starts an activity that carries the goal in the
 * "goal" extra or is forwarded to the host.
 */
package app.goals.achieved

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.GoalsAdapter
import app.adapters.AchievedGoalViewHolder
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.ui.binding.AchievedGoalsBinding
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.form.FormGoalActivity
import br.com.lanvato.goals.presentation.achieved.GoalsAchievedActivity
import budget.BaseFragment

class AchievedGoalsFragment : BaseFragment(),
    AchievedGoalsView,
    AchievedGoalViewHolder.GoalActionListener {

    private lateinit var binding: AchievedGoalsBinding
    private lateinit var presenter: AchievedGoalsPresenter
    private lateinit var goalsRecyclerAdapter: GoalsAdapter
    /** Goals that arrived before the view; setupRecyclerView shows them. */
    private var pendingGoals: List<Goal>? = null
    override fun getLayoutId(): Int = R.layout.fragment_achieved_goals

    private var listener: AchievedGoalsListener? = null

    companion object {
        fun newInstance(): AchievedGoalsFragment = AchievedGoalsFragment()
    }

    interface AchievedGoalsListener {
        fun onGoalClicked(item: Goal)
    }

    /**
     * Throws RuntimeException when the host context does not implement AchievedGoalsListener, so
     * once attach succeeds the listener is always set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if(context is AchievedGoalsListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnActiveGoalsFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AchievedGoalsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * presenter is lateinit and assigned only in onViewCreated. Detaching it here drops the
     * presenter's reference to this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is created each time the view is created, which also ensures presenter
        // is initialized before onDestroyView uses it.
        presenter = AchievedGoalsPresenterImpl()
        presenter.attachView(this)

        setupRecyclerView()
    }

    // View Methods

    fun setupRecyclerView() {
        // The adapter starts empty and is filled by showGoals through replaceItems. The last line
        // of this method replays any goals that arrived before the adapter existed.
        val emptyList: MutableList<Goal> = mutableListOf()
        goalsRecyclerAdapter = GoalsAdapter(requireContext(), emptyList, this)

        val rv = binding.achievedList
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = goalsRecyclerAdapter
        pendingGoals?.let(::showGoals)
    }

    override fun onGoalEditRequested(item: Goal) {
        val goalIntent = Intent(requireContext(), FormGoalActivity::class.java)
        goalIntent.putExtra("goal", item)
        startActivityForResult(goalIntent, -1, null)
    }

    /**
     * Deletion is not handled in this fragment; the goal is passed to the host through
     * onGoalClicked.
     */
    override fun onGoalDeleteRequested(item: Goal) {
        listener?.onGoalClicked(item)
    }

    override fun onGoalOpened(item: Goal) {
        val goalIntent = Intent(requireContext(), GoalsAchievedActivity::class.java)
        goalIntent.putExtra("goal", item)
        startActivityForResult(goalIntent, -1, null)
    }

    /**
     * Does nothing if onCreateView has not yet inflated the binding.
     */
    fun showLoading() {
        if (::binding.isInitialized) {
            binding.achievedList.hide()
            binding.emptyState.hide()
            binding.progress.show()
        }
    }

    /**
     * The list is stored before the adapter check so an early call is not lost. For example,
     * showGoals(emptyList()) called before setup stores the list and returns; setupRecyclerView
     * later shows the empty state for it.
     */
    fun showGoals(list: List<Goal>) {
        pendingGoals = list
        if (!::goalsRecyclerAdapter.isInitialized) return
        goalsRecyclerAdapter.replaceItems(list)
        updateEmptyState(list.isEmpty())
    }

    /**
     * Shows exactly one of the list or the empty view and hides the progress indicator, which
     * undoes showLoading. Does nothing if the binding is not yet inflated.
     */
    fun updateEmptyState(isEmpty: Boolean) {
        if (::binding.isInitialized) {
            binding.achievedList.setVisible(!isEmpty)
            binding.emptyState.setVisible(isEmpty)
            binding.progress.hide()
        }
    }
}
