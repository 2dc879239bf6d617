/*
 * Holds chart labels, entries, min/max bounds and a state marker; every argument has a default, so
 * ChartItem() yields empty data in LoadingState.
 */
package app.dashboard.items

import app.dashboard.item.LoadingState
import app.dashboard.item.ViewTypeMarker
import com.github.mikephil.charting.data.Entry

class ChartItem(val xVals: List<String> = emptyList(),
                val valsComp1: List<Entry> = emptyList(),
                private val minValue: Float = 0F,
                val maxValue: Float = 0F,
                val dashboardState: ViewTypeMarker = LoadingState) : DashboardItem
