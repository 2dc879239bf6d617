package app.repository2

import br.com.lanvato.dto.BlogPost

/**
 * Loads blog posts; refresh is passed by the caller on each call.
 */
interface BlogPostRepository {
    suspend fun fetchPosts(refresh: Boolean): List<BlogPost>
    suspend fun searchPosts(refresh: Boolean, query: String): List<BlogPost>
}
