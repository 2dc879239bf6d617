package app.repository2

import br.com.lanvato.dto.BlogPost

interface BlogPostRepository {
    /**
     * Returns null when the feed yields no items; plugins true always refetches.
     */
    suspend fun getLastPosts(
        plugins: Boolean,
        temp: String,
    ): List<BlogPost>?

    suspend fun getPostsHighlights(
        forceRefresh: Boolean,
    ): List<BlogPost>
}
