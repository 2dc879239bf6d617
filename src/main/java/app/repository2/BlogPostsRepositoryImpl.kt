/*
 * Serves blog posts from the DAO cache and refreshes it from the network when the stored timestamp
 * has expired. getPostsHighlights scrapes pages listed in IntegrationConfig with Jsoup, and
 * getLastPosts reads an RSS feed. Both refresh paths clear the DAO, save the new posts and stamp
 * the current time through setBirthDate. They share that one table and timestamp, so a refresh by
 * either method replaces what the other cached.
 */
package app.repository2

import app.config.SettingsStore
import app.database.BlogPostsDAO
import app.integration.IntegrationConfig
import app.util2.DispatcherProvider
import app.util2.RssFeedParser
import app.ui3.today
import br.com.lanvato.dto.BlogPost
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URL
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

class BlogPostsRepositoryImpl(
    private val appConfigRepository: SettingsStore,
    private val blogPostsDAO: BlogPostsDAO,
    private val dispatchers: DispatcherProvider = DispatcherProvider(),
) : BlogPostRepository {

    override suspend fun getPostsHighlights(forceRefresh: Boolean) =
        withContext(dispatchers.getMainDispatcher()) {

            val blogPosts = blogPostsDAO.getBlogPosts()
            // Expiry time in milliseconds: a stored time of 1000 plus a getLastUpdate value of 500
            // keeps the cache until 1500.
            val lastUpdate = appConfigRepository.getBirthDate().time + appConfigRepository.getLastUpdate()

            if (today().timeInMillis > lastUpdate || forceRefresh || blogPosts.isEmpty()) {
                // A null parse result becomes an empty list, so the refresh then clears the cache
                // and saves nothing.
                val urls = Gson().fromJson<List<String>>(
                    IntegrationConfig.blogArticlesHighlights,
                    object : TypeToken<List<String>>() {}.type
                ) ?: emptyList()

                val posts = parseUrls(urls)
                blogPostsDAO.clearPosts()
                blogPostsDAO.savePosts(posts)

                appConfigRepository.setBirthDate(today().time)

                posts.toList()
            } else {
                blogPosts.toList()
            }
        }

    private suspend fun parseUrls(urls: List<String>): List<BlogPost> =
        withContext(dispatchers.getDefaultDispatcher()) {
            val linkSources = ArrayList<BlogPost>()

            for (url in urls) {
                // A failing fetch throws here, before clearPosts, so the existing cache stays
                // intact.
                val doc = Jsoup.connect(url).get()
                val title = doc.title()
                val ogImage = doc.select("meta[property=og:image]")
                val image = ogImage.attr("content")
                // Null when the page has no category link.
                val category = doc.select("a[rel=category tag]").first()?.text()
                val linkSrc = BlogPost(
                    title = title,
                    link = url,
                    image = image,
                    category = category
                )
                linkSources.add(linkSrc)
            }
            linkSources
        }

    override suspend fun getLastPosts(plugins: Boolean, temp: String): List<BlogPost>? =
        withContext(dispatchers.getDefaultDispatcher()) {
            val blogPosts = blogPostsDAO.getBlogPosts()
            val lastUpdate = appConfigRepository.getBirthDate().time + appConfigRepository.getLastUpdate()

            // The cache is returned only when it is non-empty, plugins is false and the expiry has
            // not passed.
            if (blogPosts.isNotEmpty() && !plugins && today().timeInMillis <= lastUpdate) {
                return@withContext blogPosts
            }

            // If the feed has no items, items is null: the DAO is cleared, an empty list is saved
            // and null is returned.
            val items = RssFeedParser.parseFeedFromUrl(URL(temp), null).rssItems?.map {
                BlogPost.newInstance(it)
            }

            blogPostsDAO.clearPosts()
            blogPostsDAO.savePosts(items ?: emptyList())

            appConfigRepository.setBirthDate(today().time)

            items
        }
}
