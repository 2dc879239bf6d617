/*
 * Builds the dashboard goals card, which lists the item's goals vertically or as a snapping
 * horizontal strip. GoalsHolder's bindView resets the state views through updateState and wires
 * the empty card's button and the title in every state. Only in LoadingState does it also wire the
 * more and orientation buttons and show one list through renderVertical or renderHorizontal. The
 * three click handlers log the same event and start GoalsListActivity, while the orientation
 * toggle only reports the other value to the GoalsOrientationListener passed to the delegate.
 */
package app.dashboard.cards

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.adapter2.GoalAdapter
import app.dashboard.item.ErrorState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.GoalsItem
import app.extensions.NoOpIntentConsumer
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.ui.binding.GoalsCardBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import br.com.galdator.controller.R
import br.com.lanvato.goals.list.GoalsListActivity

class GoalsDelegate(
    private val listenerOrientation: GoalsOrientationListener
) : AdapterDelegate {

    /**
     * Receives the toggle value; the holder does not re-render itself when the button is tapped.
     */
    interface GoalsOrientationListener {
        fun onOrientationChanged(spanCount: Int)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = GoalsCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GoalsHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (holder is GoalsHolder) {
            holder.bindView(item as GoalsItem)
        }
    }

    /**
     * Declared inner so onOrientationToggle can reach the delegate's listenerOrientation.
     */
    inner class GoalsHolder(private val binding: GoalsCardBinding) :
        BaseViewHolder<GoalsItem>(binding.root) {

        override fun bindView(item: GoalsItem, listener: ItemClickListener?) {
            updateState(item.dashboardState)

            // These two listeners are set before the state check, so the empty card's button and
            // the title respond outside LoadingState too.
            binding.contentCardEmpty.btNewGoals.setOnClickListener {
                onGoalsHeaderClick(this, it)
            }

            binding.labelTitleGoals.setOnClickListener {
                onGoalsTitleClick(this, it)
            }

            // The more and orientation buttons and both lists are handled only in LoadingState.
            if (item.dashboardState !is LoadingState) return

            binding.btnActionMore.setOnClickListener {
                onGoalsCardClick(this, it)
            }

            binding.btnActionOrientation.setOnClickListener {
                onOrientationToggle(item, this@GoalsDelegate, it)
            }

            if (item.count == 1) {
                renderVertical(item)
            } else {
                renderHorizontal(item)
            }
        }

        /**
         * Takes the same steps as onGoalsTitleClick and onGoalsCardClick: log the event, build an
         * intent for GoalsListActivity, pass it to NoOpIntentConsumer, then start it from the
         * holder's context.
         */
        private fun onGoalsHeaderClick(holder: GoalsHolder, view: View) {
            logEvent("DASH_CARD_GOALS_INTERACTED")
            val context = holder.context
            val intent = Intent(context, GoalsListActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            context.startActivity(intent, null)
        }

        private fun onGoalsTitleClick(holder: GoalsHolder, view: View) {
            logEvent("DASH_CARD_GOALS_INTERACTED")
            val context = holder.context
            val intent = Intent(context, GoalsListActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            context.startActivity(intent, null)
        }

        private fun onGoalsCardClick(holder: GoalsHolder, view: View) {
            logEvent("DASH_CARD_GOALS_INTERACTED")
            val context = holder.context
            val intent = Intent(context, GoalsListActivity::class.java)
            NoOpIntentConsumer.invoke(intent)
            context.startActivity(intent, null)
        }

        private fun onOrientationToggle(item: GoalsItem, delegate: GoalsDelegate, view: View) {
            // Example: count 1, which renders vertically, reports 0; any other count reports 1.
            val span = if (item.count == 1) 0 else 1
            delegate.listenerOrientation.onOrientationChanged(span)
        }

        private fun renderHorizontal(item: GoalsItem) {
            binding.contentHorizontal.show()

            binding.rvHorizontal.adapter = GoalAdapter(context, item.list, item.count)
            // item.count is the orientation argument here, where 0 means horizontal;
            // renderVertical uses the default vertical manager instead.
            binding.rvHorizontal.layoutManager = LinearLayoutManager(
                context,
                item.count,
                false
            )

            // Attaching a snap helper to a list that already has a fling listener would throw.
            val snapHelper: SnapHelper = androidx.recyclerview.widget.LinearSnapHelper()
            // A recycled holder keeps the snap helper from an earlier bind, so this check attaches
            // one only once per list, even though a new helper is created on each bind.
            if (binding.rvHorizontal.onFlingListener == null) {
                snapHelper.attachToRecyclerView(binding.rvHorizontal)
            }

            // The icon is set to the orientation other than the one just rendered.
            binding.btnActionOrientation.setImageResource(R.drawable.ic_orientation_vertical_outlined)
        }

        private fun renderVertical(item: GoalsItem) {
            binding.contentVertical.show()

            // No snap helper is attached to the vertical list.
            binding.rvVertical.adapter = GoalAdapter(context, item.list, item.count)
            binding.rvVertical.layoutManager = LinearLayoutManager(context)

            binding.btnActionOrientation.setImageResource(R.drawable.ic_orientation_horizontal_outlined)
        }

        /**
         * The loading card shows on ErrorState and the empty card on SuccessState. Both lists are
         * hidden so that only this bind's render call can show one.
         */
        private fun updateState(state: ViewTypeMarker) {
            binding.cardLoading.root.setVisible(state is ErrorState)
            binding.contentCardEmpty.root.setVisible(state is SuccessState)
            binding.contentVertical.hide()
            binding.contentHorizontal.hide()
            binding.btnActionOrientation.setVisible(state is LoadingState)
        }
    }
}
