/*
 * Stores and reloads BlogPost items in the tb_blog_posts table through the given SQLiteOpenHelper.
 * Writes map each post's fields onto columns, with its date kept as epoch milliseconds. Reads
 * rebuild posts by column name and turn the stored milliseconds back into a Date. savePosts and
 * getBlogPosts do their database work on the default dispatcher of the DispatcherProvider, while
 * clearPosts runs in the caller's context.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import app.util2.DispatcherProvider
import br.com.lanvato.dto.BlogPost
import java.util.Calendar
import kotlinx.coroutines.withContext

class BlogPostsDAO(
        private val helper: SQLiteOpenHelper,
        private val dispatchers: DispatcherProvider = DispatcherProvider()
) {

    private fun toContentValues(item: BlogPost): ContentValues {
        val values = ContentValues()
        values.put("title", item.title)
        values.put("description", item.description)
        values.put("link", item.link)
        values.put("image", item.image)
        values.put("category", item.category)
        values.put("tag", item.tag)
        values.put("color", item.color)
        // A null date is put as a null value rather than skipped, so the date column is written
        // either way.
        values.put("date", item.date?.time)
        return values
    }

    /**
     * Columns are looked up by name, so the query must return every column read here, id included.
     */
    private fun toBlogPost(cursor: Cursor): BlogPost {
        val timestamp = cursor.getLong(cursor.getColumnIndex("date"))
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        val date = calendar.time

        return BlogPost(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("description")),
                cursor.getString(cursor.getColumnIndex("link")),
                cursor.getString(cursor.getColumnIndex("image")),
                cursor.getString(cursor.getColumnIndex("category")),
                date,
                cursor.getString(cursor.getColumnIndex("tag")),
                cursor.getInt(cursor.getColumnIndex("color"))
        )
    }

    suspend fun clearPosts() {
        val db = helper.writableDatabase
        db.delete("tb_blog_posts", null, null)
    }

    suspend fun savePosts(list: List<BlogPost>) {
        val db = helper.writableDatabase
        list.forEach {
            // Each post gets its own switch to the default dispatcher and one insert call, and the
            // row id that insert returns is not used.
            withContext(dispatchers.defaultDispatcher) {
                db.insert("tb_blog_posts", null, toContentValues(it))
            }
        }
    }

    suspend fun getBlogPosts(): List<BlogPost> = withContext(dispatchers.defaultDispatcher) {
        val db = helper.readableDatabase
        val list = mutableListOf<BlogPost>()

        val sql = "SELECT * FROM tb_blog_posts"
        val cursor = db.rawQuery(sql, null)

        cursor.use {
            // On an empty table moveToFirst returns false, so the loop is skipped and an empty
            // list comes back.
            if (it.moveToFirst()) {
                do {
                    val blogPost = toBlogPost(it)
                    list.add(blogPost)
                } while (it.moveToNext())
            }
        }

        list
    }
}
