/*
 * Fragment that lists paused goals in a RecyclerView and passes goal actions to its host, which
 * must implement GoalListener. Edit and detail taps open activities here, while activate and
 * delete go to the listener. Goals can be pushed through showGoals at any time: the list is
 * stored, and if the adapter is not yet built, setupRecycler replays it once the view exists.
 * showLoading and showEmptyState switch visibility between the list, the empty state and the
 * progress indicator.
 */
package goals

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.GoalsAdapter
import app.adapters.GoalViewHolder
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.ui.binding.PausedGoalsBinding
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.form.FormGoalActivity
import br.com.lanvato.goals.presentation.detail.GoalDetailActivity
import budget.BaseFragment

class PausedGoalsFragment : BaseFragment(), GoalsView,
    GoalViewHolder.GoalActionListener {

    companion object {
        fun create() = PausedGoalsFragment()
    }

    interface GoalListener {
        fun onGoalClicked(goal: Goal)
        fun onGoalCompleted(goal: Goal)
    }

    private lateinit var binding: PausedGoalsBinding

    private lateinit var presenter: GoalsPresenter

    private lateinit var goalsRecyclerAdapter: GoalsAdapter
    /** Goals that arrived before the view; setupRecycler shows them. */
    private var pendingGoals: List<Goal>? = null

    private var listener: GoalListener? = null

    private val views = mutableMapOf<Int, View>()

    private val layoutId = R.layout.fragment_paused_goals

    /**
     * Throws a RuntimeException if the host does not implement GoalListener, so listener is set
     * for as long as the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is GoalListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnActiveGoalsFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PausedGoalsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made for each view, so a recreated view gets a fresh presenter rather
        // than the one detached in onDestroyView.
        presenter = GoalsPresenterImpl()
        presenter.attachView(this)
        setupRecycler()
    }

    fun showEmptyState(empty: Boolean) {
        // This method is public and may run before onCreateView, so it does nothing while the
        // binding is uninitialised.
        if (::binding.isInitialized) {
            binding.apply {
                pausedRecyclerView.setVisible(!empty)
                emptyState.setVisible(empty)
                progress.hide()
            }
        }
    }

    /**
     * The adapter starts empty, and pendingGoals then fills it at once, so goals delivered before
     * the view existed are not lost.
     */
    fun setupRecycler() {
        goalsRecyclerAdapter = GoalsAdapter(requireContext(), mutableListOf(), this)
        binding.pausedRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = goalsRecyclerAdapter
        }
        pendingGoals?.let(::showGoals)
    }

    fun showLoading() {
        if (::binding.isInitialized) {
            binding.apply {
                pausedRecyclerView.hide()
                emptyState.hide()
                progress.show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun clearViewCache() {
        views.clear()
    }

    override fun onDeleteGoal(goal: Goal) {
        listener?.onGoalClicked(goal)
    }

    override fun onEditGoal(goal: Goal) {
        val intent = Intent(requireContext(), FormGoalActivity::class.java)
        intent.putExtra("goal", goal)
        startActivityForResult(intent, -1)
    }

    override fun onActivateGoal(goal: Goal) {
        // Changes the caller's Goal in place before passing it on, so the listener receives it
        // with status 0.
        goal.status = 0
        listener?.onGoalCompleted(goal)
    }

    /**
     * pendingGoals is never cleared, so a destroyed and recreated view shows the last list again.
     * For example, showGoals(emptyList()) called before onViewCreated only stores the list;
     * setupRecycler later replaces the items with nothing and shows the empty state.
     */
    fun showGoals(list: List<Goal>) {
        pendingGoals = list
        if (!::goalsRecyclerAdapter.isInitialized) return
        goalsRecyclerAdapter.replaceItems(list)
        showEmptyState(list.isEmpty())
    }

    override fun onGoalClicked(goal: Goal) {
        val intent = Intent(requireContext(), GoalDetailActivity::class.java)
        intent.putExtra("goal", goal)
        startActivityForResult(intent, -1)
    }
}
