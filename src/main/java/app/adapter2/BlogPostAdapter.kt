/*
 * Shows blog posts through a ListAdapter, which diffs each submitted list with
 * BlogPostDiffCallback and rebinds only rows that changed. Each row's data-binding layout receives
 * the adapter itself as its viewModel variable, which gives the layout access to the public
 * clickListener, along with the post at that position.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerItemBlogArticleBinding
import br.com.lanvato.dto.BlogPost

class BlogPostAdapter(val clickListener: ClickListener)
    : ListAdapter<BlogPost, BlogPostAdapter.BlogPostViewHolder>(BlogPostDiffCallback()) {

  override fun onBindViewHolder(holder: BlogPostViewHolder, position: Int) {
    holder.binding.setViewModel(this)
    holder.binding.setBlogPost(getItem(position))
    // Applies the new variables now rather than on the next frame, so a recycled row is not drawn
    // showing the previous post.
    holder.binding.executePendingBindings()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogPostViewHolder {
    val binding = RecyclerItemBlogArticleBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)

    return BlogPostViewHolder(binding)
  }

  interface ClickListener {
    fun onItemClick(blogPost: BlogPost)
    fun onRetry()
  }

  class BlogPostViewHolder(val binding: RecyclerItemBlogArticleBinding)
    : RecyclerView.ViewHolder(binding.root)

  /**
   * Two posts count as the same item only when they are equal as objects, and their contents count
   * as unchanged when their tag values match.
   */
  class BlogPostDiffCallback : DiffUtil.ItemCallback<BlogPost>() {
    override fun areItemsTheSame(oldItem: BlogPost, newItem: BlogPost): Boolean {
      return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: BlogPost, newItem: BlogPost): Boolean {
      return oldItem.tag == newItem.tag
    }
  }
}
