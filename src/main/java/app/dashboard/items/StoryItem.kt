/*
 * Holds a token, a mutable nullable image Uri and segmentation strings; the private marker
 * defaults to ErrorState.
 */
package app.dashboard.items

import android.net.Uri
import app.dashboard.item.ErrorState
import app.dashboard.item.ViewTypeMarker

class StoryItem(val storylyToken: String,
                var imageUri: Uri?,
                val userSegmentations: Set<String>,
                private val dashboardState: ViewTypeMarker = ErrorState) : DashboardItem
