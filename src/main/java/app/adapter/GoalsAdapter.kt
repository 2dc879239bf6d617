package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AchievedGoalViewHolder
import app.adapters.ActiveGoalViewHolder
import app.adapters.GoalViewHolder as PausedGoalViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal

/**
 * Adapter de Metas responsável por exibir itens de metas utilizando
 * diferentes viewholders de acordo com o status da meta:
 *
 * - Ativa ([ActiveGoalViewHolder])
 * - Pausada ([PausedGoalViewHolder])
 * - Concluída ([AchievedGoalViewHolder])
 */
class GoalsAdapter(
    context: Context,
    private val list: MutableList<Goal>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. The two must
     * stay in sync, or onCreateViewHolder throws IllegalArgumentException.
     */
    companion object {
        /** Status de meta ativa */
        private const val ACTIVE_GOAL = 0

        /** Status de meta pausada */
        private const val PAUSED_GOAL = 1

        /** Status de meta concluída */
        private const val DONE_GOAL = 2
    }

    /** Inflater utilizado na criação dos viewholders */
    private val inflater = LayoutInflater.from(context)

    /**
     * Substitui todos os itens da lista atual por uma nova coleção.
     *
     * @param newList nova lista de metas
     */
    fun replaceItems(newList: List<Goal>) {
        // The constructor list is held by reference, so clearing here also empties the caller's
        // list object.
        list.clear()
        list.addAll(newList)
        // Every row is rebound, because there is no per-item diff.
        notifyDataSetChanged()
    }

    /**
     * Define o tipo de view de acordo com o status da meta.
     */
    override fun getItemViewType(position: Int): Int {
        val goal = list[position]

        // Checks run in order, so a goal for which several predicates hold gets the first match. A
        // goal matching none falls back to 0, the active layout.
        return when {

            goal.isActived() -> {
                ACTIVE_GOAL
            }

            goal.isPaused() -> {
                PAUSED_GOAL
            }

            goal.isDone() -> {
                DONE_GOAL
            }

            else -> 0
        }
    }

    /**
     * Realiza o bind dos dados na viewholder correspondente.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val goal = list[position]

        // A holder of any other class is left unbound.
        when (holder) {

            is ActiveGoalViewHolder -> holder.bindView(goal, listener)

            is PausedGoalViewHolder -> holder.bindView(goal, listener)

            is AchievedGoalViewHolder -> holder.bindView(goal, listener)
        }
    }

    /**
     * Cria a viewholder com base no tipo da meta.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return when (viewType) {

            ACTIVE_GOAL -> {

                val view = inflater.inflate(
                    R.layout.recycler_item_active_goal,
                    parent,
                    false
                )

                ActiveGoalViewHolder(view)
            }

            PAUSED_GOAL -> {

                val view = inflater.inflate(
                    R.layout.recycler_item_paused_goal,
                    parent,
                    false
                )

                PausedGoalViewHolder(view)
            }

            DONE_GOAL -> {

                val view = inflater.inflate(
                    R.layout.recycler_item_achieved_goal,
                    parent,
                    false
                )

                AchievedGoalViewHolder(view)
            }

            else -> throw IllegalArgumentException(
                "Invalid view type for goals recycler adapter"
            )
        }
    }

    /** Quantidade total de itens presentes no adapter */
    override fun getItemCount(): Int {
        return list.size
    }
}
