/*
 * Loads blog posts from the repository, choosing the call by a global integration flag and passing
 * the cache-clearing choice through to either call.
 */
package app.budget

import app.integration.IntegrationConfig
import app.repository2.BlogPostRepository
import br.com.lanvato.dto.BlogPost

class GetBlogPostsUseCase(
    private val repo: BlogPostRepository
) {
    suspend fun fetchBlogPosts(
        clearCache: Boolean,
        userPremiumId: String
    ): List<BlogPost> {

        // With the flag on, userPremiumId is not passed on.
        return if (IntegrationConfig.isBlogArticlesHighlightsEnabled) {
            repo.fetchPosts(
                clearCache = clearCache,
            )
        } else {
            repo.searchPosts(
                clearCache = clearCache,
                userPremiumId = userPremiumId
            )
        }
    }
}
