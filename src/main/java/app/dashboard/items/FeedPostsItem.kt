/*
 * Holds a mutable list of feed posts, a count that defaults to 1 and a required marker.
 */
package app.dashboard.items

import app.dashboard.item.ViewTypeMarker
import economy.FeedPost

class FeedPostsItem(val list: MutableList<FeedPost> = mutableListOf(),
                    val count: Int = 1,
                    val dashboardState: ViewTypeMarker) : DashboardItem
