package app.repository2

import br.com.lanvato.dto.BlogPost

/**
 * Loads blog posts; refresh is passed by the caller on each call.
 */
interface BlogPostRepository {
    suspend fun fetchPosts(clearCache: Boolean): List<BlogPost> = getPostsHighlights(clearCache)
    /** The blog's latest articles: the first page of its feed (the user's premium id names no feed). */
    suspend fun searchPosts(clearCache: Boolean, userPremiumId: String): List<BlogPost> =
        getLastPosts(clearCache, feedUrl).orEmpty()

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

    companion object {
        /** The blog's address on this machine (system property); when set, it stands in for the blog's own site. */
        const val BLOG_URL_PROPERTY = "lanvato.blog.url"

        /** The feed's first page, as the older home screen read it, at the blog that the setting names. */
        val feedUrl: String
            get() = (System.getProperty(BLOG_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: "https://blog.example/") + "feed/?paged=1"
    }
}
