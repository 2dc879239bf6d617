package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.server.StandInServer.Reply;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the blog that the home screen's articles card reads (app.repository2.BlogPostRepository,
 * at the address of the setting lanvato.blog.url): its RSS feed, ten articles a page, and each article's
 * page. The articles are those of its data file, blog.json beside this class.
 */
final class Blog {
    private static final int PAGE = 10;
    private final JsonArray articles;

    Blog() {
        try (Reader in = new InputStreamReader(Blog.class.getResourceAsStream("blog.json"), StandardCharsets.UTF_8)) {
            articles = JsonParser.parseReader(in).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The feed's page ("paged", from 1): each item's title, link, date, category and excerpt. */
    Reply feed(String base, String paged) {
        int page = paged == null ? 1 : Math.max(1, Integer.parseInt(paged));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>Blog</title><link>").append(base).append("</link>");
        for (int i = (page - 1) * PAGE; i < Math.min(articles.size(), page * PAGE); i++) {
            JsonObject a = articles.get(i).getAsJsonObject();
            rss.append("<item><title>").append(xml(a, "title")).append("</title><link>").append(link(base, a))
                    .append("</link><pubDate>").append(xml(a, "date")).append("</pubDate><category>")
                    .append(xml(a, "category")).append("</category><description><![CDATA[<p>")
                    .append(a.get("text").getAsString()).append("</p>]]></description></item>");
        }
        return Reply.file("application/rss+xml", rss.append("</channel></rss>").toString());
    }

    /** An article's page, or 404 for a name the blog doesn't have. */
    Reply article(String slug) {
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("slug").getAsString().equals(slug)) {
                return Reply.file("text/html", "<html><head><title>" + xml(a, "title") + "</title></head><body><h1>"
                        + xml(a, "title") + "</h1><p>" + xml(a, "text") + "</p></body></html>");
            }
        }
        return Reply.error(404, "not_found", slug);
    }

    private static String link(String base, JsonObject a) {
        return base + "blog/" + a.get("slug").getAsString() + "/";
    }

    private static String xml(JsonObject a, String field) {
        return a.get(field).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
