package app.repository2

import br.com.lanvato.dto.BlogPost

/**
 * Loads blog posts; refresh is passed by the caller on each call.
 */
interface BlogPostRepository {
    suspend fun fetchPosts(clearCache: Boolean): List<BlogPost> = getPostsHighlights(clearCache)
    suspend fun searchPosts(clearCache: Boolean, userPremiumId: String): List<BlogPost> =
        getLastPosts(clearCache, userPremiumId).orEmpty()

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
