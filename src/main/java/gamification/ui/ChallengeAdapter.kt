/*
 * Feeds gamification challenges to a RecyclerView, where each row is bound by ChallengeViewHolder
 * using the current click listener. The list is replaced as a whole, and then every row is
 * redrawn.
 */
package gamification.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.gamification.GamificationChallenge

class ChallengeAdapter(
    context: Context,
    list: List<GamificationChallenge> = emptyList(),
    listener: ChallengeListener? = null
) : RecyclerView.Adapter<ChallengeViewHolder>() {

    /**
     * Adds an image-click callback to the shared item listener, and the view holder calls it only
     * for this subtype.
     */
    interface ChallengeListener : ItemClickListener {
        fun onChallengeImageClicked(view: View, challenge: GamificationChallenge, position: Int)
    }

    /**
     * Copies the constructor list, so later changes to the caller's list do not affect the
     * adapter.
     */
    private val items = list.toMutableList()
    private val inflater = LayoutInflater.from(context)
    private var clickListener = listener

    /**
     * A listener set here takes effect only for rows bound afterwards.
     */
    fun setListener(listener: ChallengeListener) {
        clickListener = listener
    }

    fun replaceItems(list: List<GamificationChallenge>) {
        items.clear()
        items.addAll(list)
        // A full refresh is sent because no diff is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChallengeViewHolder(
        parent.inflate(inflater, R.layout.recycler_item_challenge)
    )
    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        holder.bindView(items[position], clickListener)
    }
}
