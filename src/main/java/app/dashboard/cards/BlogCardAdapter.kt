/*
 * Binds the dashboard's blog card. The adapter delegate inflates a BlogCardBinding into a
 * BlogViewHolder and hands each BlogPostsItem to it. Binding first toggles the card's child views
 * by the item's dashboard state, then makes the whole card open InsightActivity. Only in
 * LoadingState does it fill the horizontal post list with a new BlogPostAdapter and a snap helper.
 * Every tap path logs an analytics event before it navigates.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.adapter2.BlogPostAdapter
import app.dashboard.item.EmptyState
import app.dashboard.item.ErrorState
import app.dashboard.item.IndexedState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.BlogPostsItem
import app.dashboard.items.DashboardItem
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.startActivity
import app.ui.binding.BlogCardBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.WebViewLauncher
import br.com.lanvato.dto.BlogPost
import br.com.lanvato.mobillsedu.InsightActivity

class BlogCardAdapter : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = BlogViewHolder(
        BlogCardBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )

    /**
     * The holder cast is safe, so a holder of another type is skipped. The item cast is not: a
     * DashboardItem that is not a BlogPostsItem throws ClassCastException.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        (holder as? BlogViewHolder)?.bindView(group as BlogPostsItem)
    }

    class BlogViewHolder(private val binding: BlogCardBinding) :
        BaseViewHolder<BlogPostsItem>(binding.root) {

        /**
         * Each child is shown only when its own type check matches, so a state that matches none
         * of the four checks hides them all.
         */
        private fun updateState(state: ViewTypeMarker) {
            binding.cardNoInternet.root.setVisible(state is EmptyState)
            binding.cardLoading.root.setVisible(state is ErrorState)
            binding.contentCardError.root.setVisible(state is IndexedState || state is SuccessState)
            binding.rvBlogPosts.setVisible(state is LoadingState)
        }

        override fun bindView(item: BlogPostsItem, itemClickListener: ItemClickListener?) {
            updateState(item.dashboardState)
            // This is set before the state check, so the card opens InsightActivity in every
            // state.
            binding.root.setOnClickListener {
                logEvent("DASH_CARD_BLOG_INTERACTED")
                context.startActivity<InsightActivity>()
            }
            // Posts are bound only for LoadingState, the same state that makes rvBlogPosts
            // visible. Other states leave whatever adapter the recycled holder last had.
            if (item.dashboardState !is LoadingState) return
            // A fresh adapter is built on every bind, so the list and its click handlers always
            // reflect the current item.
            val adapter = BlogPostAdapter(object : BlogPostAdapter.ClickListener {
                override fun onItemClick(article: BlogPost) {
                    logEvent("DASH_CARD_BLOG_INTERACTED")
                    logEvent("DASHBOARD_CLICOU_BLOG")
                    WebViewLauncher.openWebView(context, article.link)
                }

                override fun onRetry() {
                    logEvent("DASH_CARD_BLOG_INTERACTED")
                    context.startActivity<InsightActivity>()
                }
            })
            adapter.submitList(item.list)
            binding.rvBlogPosts.adapter = adapter
            // A RecyclerView takes only one fling listener, so snapping is attached once
            LinearSnapHelper().takeIf { binding.rvBlogPosts.onFlingListener == null }
                ?.attachToRecyclerView(binding.rvBlogPosts)
        }
    }
}
