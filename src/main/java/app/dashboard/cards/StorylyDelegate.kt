package app.dashboard.cards

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.item.IndexedState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.DashboardItem
import app.dashboard.items.StoryItem
import app.extensions.openInBrowser
import app.extensions.setVisible
import app.integration.IntegrationConfig
import app.ui.binding.ContentCardStoriesBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import com.appsamurai.storyly.Story
import com.appsamurai.storyly.StoryGroup
import com.appsamurai.storyly.StorylyDataSource
import com.appsamurai.storyly.StorylyInit
import com.appsamurai.storyly.StorylyListener
import com.appsamurai.storyly.StorylySegmentation
import com.appsamurai.storyly.StorylyView

class StorylyDelegate : AdapterDelegate {

    /**
     * These flags live on the delegate, so every holder it creates shares them.
     */
    var loadPending = true
    var loaded = false

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ContentCardStoriesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StorylyViewHolder(
            binding
        )
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (item is StoryItem && viewHolder is StorylyViewHolder) {
            viewHolder.bindView(item)
        }
    }

    inner class StorylyViewHolder(
        private val binding: ContentCardStoriesBinding
    ) : BaseViewHolder<StoryItem>(
        binding.root
    ) {

        private fun applyState(state: ViewTypeMarker) {
            // IndexedState hides the whole card. LoadingState shows the stories card, and
            // SuccessState shows the empty layout.
            binding.root.setVisible(state !is IndexedState)
            binding.contentCard.setVisible(state is LoadingState)
            binding.contentCardEmpty.root.setVisible(state is SuccessState)
        }

        override fun bindView(item: StoryItem, clickListener: ItemClickListener?) {
            super.bindView(item, clickListener)
            // Setup runs only while no load has completed, so later binds do not reconfigure the
            // view.
            if (IntegrationConfig.isStorylyEnabled && loadPending) {

                val segmentation = StorylySegmentation(item.userSegmentations)
                val storylyInit = StorylyInit(item.storylyToken, segmentation)
                binding.peltedorView.setStorylyInit(storylyInit)

                // The token is passed once and then cleared on the item, so a rebind does not pass
                // it again.
                val userToken = item.imageUri
                if(userToken != null){
                    binding.peltedorView.openStory(userToken)
                    item.imageUri = null
                }

                val poll = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                binding.peltedorView.setStoryInteractiveTextTypeface(poll)

                val notSeenColors = arrayOf(
                    Color.parseColor("#4D7DFF"),
                    Color.parseColor("#759AFD")
                )
                // parseColor accepts these color names as well as hex strings.
                val seenColors = arrayOf(
                    Color.parseColor("silver"),
                    Color.parseColor("lightgray")
                )
                binding.peltedorView.setStoryGroupIconBorderColorSeen(seenColors)
                binding.peltedorView.setStoryGroupIconBorderColorNotSeen(notSeenColors)

                binding.peltedorView.setStorylyListener(object : StorylyListener {
                    override fun storylyActionClicked(
                        storylyView: StorylyView,
                        story: Story
                    ) {
                        val actionUrl = story.media.actionUrl
                        // Stories with a null or blank action URL do nothing on click.
                        if (actionUrl != null && !actionUrl.isBlank()) {
                            context.openInBrowser(actionUrl)
                        }
                    }

                    override fun storylyLoadFailed(storylyView: StorylyView, errorMessage: String) {
                        // A failure hides the card only if no load has succeeded, so stories
                        // already shown stay visible.
                        if (!loaded) {
                            applyState(IndexedState())
                        }
                    }

                    override fun storylyLoaded(
                        storylyView: StorylyView,
                        storyGroupList: List<StoryGroup>,
                        dataSource: StorylyDataSource
                    ) {
                        // Only the first successful load changes state. Stories present shows the
                        // card; an empty list shows the empty layout.
                        if (loadPending) {
                            loadPending = false
                            loaded = true

                            if (storyGroupList.isNotEmpty()) {
                                applyState(LoadingState)
                            } else {
                                applyState(SuccessState)
                            }
                        }
                    }
                })
            }
        }


    }
}
