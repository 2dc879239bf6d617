/*
 * Holds blog posts, empty by default, plus a required view-state marker.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import br.com.lanvato.dto.BlogPost

class BlogPostsItem(val list: List<BlogPost> = emptyList(),
                    val dashboardState: ViewTypeMarker) : DashboardItem
