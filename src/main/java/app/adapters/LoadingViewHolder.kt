/*
 * Holds the loading row of a list and sets its progress bar to indeterminate when bound.
 */
package app.adapters

import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.ui.binding.LoadingItemBinding

class LoadingViewHolder(itemBinding: LoadingItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {

    fun bind() {
        itemView.findViewById<ProgressBar>(ViewIds.progressBar).isIndeterminate = true
    }
}
