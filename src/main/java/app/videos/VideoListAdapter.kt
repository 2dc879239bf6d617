/*
 * Adapts a fixed list of VideoItem for a RecyclerView. Items whose viewType is 0 become video
 * cards, and every other value becomes a loading row. A video card loads its thumbnail from the
 * item's image URL and, when tapped, opens a YouTube watch URL built from the item's id. With
 * layoutType 0, each card's width is taken from the screen width read once in init.
 */
package app.videos

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.LoadingViewHolder
import app.extensions.loadUrl
import app.extensions.openUrl
import app.ui.binding.LoadingItemBinding
import app.ui.binding.VideoItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.models.VideoItem

class VideoListAdapter(
    activity: Activity,
    private val items: List<VideoItem>,
    private val layoutType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val displayMetrics = DisplayMetrics()

    init {
        // The screen metrics are read once, when the adapter is built. Every later width set in
        // onCreateViewHolder uses this value.
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    override fun getItemViewType(position: Int): Int {
        // Any viewType other than 0 maps to -1, so items with 1 or 5 both fall into the loading
        // branch of onCreateViewHolder.
        return when (items[position].viewType) {
            0 -> 0
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        when (viewType) {
            0 -> {
                val binding = VideoItemBinding.inflate(inflater, parent, false)

                // Com layoutType 0, o item ocupa 2/3 da largura da tela.
                if (layoutType == 0) {
                    // For example, a 1080 px wide screen gives 1080 / 1.5 = 720 px. Other
                    // layoutType values keep the width from the inflated layout.
                    binding.root.layoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
                }

                holder = VideoViewHolder(binding)
            }
            else -> {
                val binding = LoadingItemBinding.inflate(inflater, parent, false)
                holder = LoadingViewHolder(binding)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class, fixed by the view type chosen at creation, decides the binding.
        // Loading rows are bound without their item.
        if (holder is VideoViewHolder) {
            val item = items[position]
            holder.bindView(item)
        } else if (holder is LoadingViewHolder) {
            holder.bind()
        }
    }

    override fun getItemCount() = items.size

    inner class VideoViewHolder(private val binding: VideoItemBinding) :
        BaseViewHolder<VideoItem>(binding.root) {

        override fun bindView(item: VideoItem, listener: ItemClickListener?) {
            super.bindView(item, listener)

            // This clears any image a recycled view still shows before loadUrl is asked for the
            // new thumbnail.
            binding.thumbnail.setImageResource(0)
            binding.thumbnail.loadUrl(item.urlImage)

            binding.root.setOnClickListener {
                // item.id is put in as the v query parameter of the watch URL.
                context.openUrl("https://www.youtube.com/watch?v=${item.id}")
            }
        }
    }
}
