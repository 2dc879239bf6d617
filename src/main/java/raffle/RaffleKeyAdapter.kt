/*
 * Shows raffle keys in a RecyclerView. Every row holder gets the same SharedPreferences, and each
 * bind passes the row's key together with the shared RaffleKeyListener.
 */
package raffle

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import br.com.galdator.controller.R
import br.com.lanvato.dto.gamification.GamificationRaffleKey

class RaffleKeyAdapter(
    context: Context,
    list: List<GamificationRaffleKey>,
    private val pref: SharedPreferences,
    private val listener: RaffleKeyListener
) : RecyclerView.Adapter<RaffleKeyViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Copied into a new list, so later changes to the caller's list don't reach the adapter.
     */
    private val items = list.toMutableList()

    override fun onBindViewHolder(holder: RaffleKeyViewHolder, position: Int) {
        holder.bindView(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RaffleKeyViewHolder {
        // Holders are created with the preferences so that a click can record the key as consumed.
        return RaffleKeyViewHolder(
            parent.inflate(inflater, R.layout.recycler_item_raffle_key),
            pref
        )
    }

    override fun getItemCount(): Int = items.size
}
