/*
 * Turns an RSS item into a mutable post record. newInstance copies the link, title and category,
 * cuts the first paragraph out of the HTML description as summary text, and scans the same HTML
 * for an img src to use as the preview image. The companion constants name a table and its
 * columns, and viewType tells real posts apart from a loading placeholder.
 */
package br.com.lanvato.dto

import app.util2.LanguageIndex
import br.com.galdator.controller.R
import br.com.lanvato.models.RssItem
import java.util.Date
import java.util.regex.Pattern

data class BlogPost(var id: Int? = null,
                    var title: String? = null,
                    var description: String? = null,
                    var link: String? = null,
                    var image: String? = null,
                    var category: String? = null,
                    var date: Date? = null,
                    var tag: String? = null,
                    var color: Int = 0) {

    /**
     * Holds VIEW_TYPE_POST or VIEW_TYPE_LOADING; it defaults to 0, so a new instance counts as a
     * real post.
     */
    var viewType: Int = 0

    /**
     * False for both a null and an empty image string.
     */
    val hasImage get() = !image.isNullOrEmpty()


    companion object {

        const val TABLE = "tb_blog_posts"
        const val COLUMN_ID = "id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_LINK = "link"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_CATEGORY = "category"
        const val COLUMN_DATE = "date"
        const val COLUMN_TAG = "tag"
        const val COLUMN_COLOR = "color"

        const val VIEW_TYPE_POST = 0
        const val VIEW_TYPE_LOADING = -1

        fun newInstance(rss: RssItem): BlogPost {

            // Only the first <p> and the first </p> are used; for "<p>Hi</p>" start is 0 and end
            // is 5, so substring(3, 5) gives "Hi".
            val startIndex = rss.description.indexOf("<p>")
            val endIndex = rss.description.indexOf("</p>")

            val blogPost = BlogPost()
            blogPost.tag = "LANVATO"
            blogPost.color = R.color.azul700
            blogPost.link = rss.link
            blogPost.title = rss.title
            blogPost.category = rss.category

            var description = ""
            try {
                // If the bounds are out of order or past the end, the exception is swallowed and
                // the description stays empty.
                description = rss.description.substring(startIndex + 3, endIndex)
                description = description.replace("&#8230;", "...")
            } catch (e: StringIndexOutOfBoundsException) { }
            blogPost.description = description

            // Without DOTALL the greedy .* stops at line ends, so each find captures the last img
            // src on its line.
            val previewImagePattern = Pattern.compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE)
            val previewImageMather = previewImagePattern.matcher(rss.description)
            while (previewImageMather.find()) {
                var previewImage: String? = previewImageMather.group(1)
                val hasImage = previewImage != null && previewImage.contains("www")

                // Relative image paths are resolved against the blog host for language index 2
                if (!hasImage && LanguageIndex.getLanguageIndex() == 2) {
                    previewImage = "https://www.blog.example$previewImage"
                }

                // Each match overwrites the one before, so the last match in the description is
                // kept.
                blogPost.image = previewImage
            }

            return blogPost
        }

    }

}
