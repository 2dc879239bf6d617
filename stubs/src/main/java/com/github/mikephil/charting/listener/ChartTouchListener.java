// Stand-in for MPAndroidChart's ChartTouchListener: the chart's touch handler, which remembers the
// last highlighted value so that a second tap on it counts as a deselection.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

public class ChartTouchListener {
    private final Chart<?> mChart;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
    }

    /** Sets the value the next tap is compared with; null forgets it. */
    public void setLastHighlighted(Highlight high) {
        mChart.setLastHighlighted(high);
    }
}
