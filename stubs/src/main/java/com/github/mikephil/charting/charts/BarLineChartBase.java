// Stand-in for MPAndroidChart's BarLineChartBase: charts with x and y axes. Values map to the
// content area (the view less the extra offsets) over the axis ranges; lines are drawn as plain
// polylines, and values as text only where the data set draws values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T>
        implements BarLineScatterCandleBubbleDataProvider {
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawGridBackground;
    private boolean highlightPerDrag = true;
    private boolean autoScaleMinMax;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float visibleXRangeMinimum;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        super.notifyDataSetChanged();
        float[] left = yRange(YAxis.AxisDependency.LEFT);
        float[] right = yRange(YAxis.AxisDependency.RIGHT);
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
        prepareValuePxMatrix();
    }

    private float[] yRange(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Object o : mData.getDataSets()) {
            IDataSet<?> set = (IDataSet<?>) o;
            if (set.getAxisDependency() != axis || set.getEntryCount() == 0) continue;
            min = Math.min(min, set.getYMin());
            max = Math.max(max, set.getYMax());
        }
        if (min == Float.MAX_VALUE) return new float[]{mData.getYMin(), mData.getYMax()};
        return new float[]{min, max};
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mData != null) prepareValuePxMatrix();
    }

    /** Fits the content area to the current size and offsets, and the value mapping to the current axis ranges. */
    protected void prepareContent() {
        mViewPortHandler.restrainViewPort(mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset);
        prepareValuePxMatrix();
    }

    /** The entries of a data set as pixel points (x0, y0, x1, y1, ...). */
    protected float[] pixels(IDataSet<?> set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY();
        }
        getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    /** The bars through the chart's renderer, then the values of the bar data sets that draw values. */
    protected void drawBars(Canvas c, BarData data) {
        if (data == null || mRenderer == null) return;
        mRenderer.drawData(c);
        for (IBarDataSet set : data.getDataSets()) drawValues(c, set);
    }

    /** One polyline per visible data set in its colour, with its circles when it draws them. */
    protected void drawLines(Canvas c, LineData data) {
        if (data == null) return;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            float[] pts = pixels(set);
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) path.lineTo(pts[i], pts[i + 1]);
            line.setColor(set.getColor());
            line.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            c.drawPath(path, line);
            if (set.isDrawCirclesEnabled()) {
                LineDataSet own = set instanceof LineDataSet ? (LineDataSet) set : null;
                float radius = Utils.convertDpToPixel(set.getCircleRadius());
                boolean hole = own != null && own.isDrawCircleHoleEnabled() && own.getCircleHoleRadius() < set.getCircleRadius();
                for (int i = 0; i < pts.length; i += 2) {
                    dot.setColor(own == null ? set.getColor() : own.getCircleColors().get(i / 2 % own.getCircleColors().size()));
                    c.drawCircle(pts[i], pts[i + 1], radius, dot);
                    if (hole) {
                        dot.setColor(own.getCircleHoleColor());
                        c.drawCircle(pts[i], pts[i + 1], Utils.convertDpToPixel(own.getCircleHoleRadius()), dot);
                    }
                }
            }
            drawValues(c, set);
        }
    }

    /** Each entry's value as text just above its point (below it when negative), if the data set draws values. */
    protected void drawValues(Canvas c, IDataSet<?> set) {
        if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) return;
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextAlign(Paint.Align.CENTER);
        if (set instanceof DataSet) {
            DataSet<?> own = (DataSet<?>) set;
            text.setColor(own.getValueTextColor());
            text.setTextSize(Utils.convertDpToPixel(own.getValueTextSize()));
            if (own.getValueTypeface() != null) text.setTypeface(own.getValueTypeface());
        }
        float gap = Utils.convertDpToPixel(4f);
        float[] pts = pixels(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            String label = e instanceof BarEntry ? set.getValueFormatter().getBarLabel((BarEntry) e)
                    : set.getValueFormatter().getPointLabel(e);
            float y = e.getY() >= 0 ? pts[2 * i + 1] - gap : pts[2 * i + 1] + gap + text.getTextSize();
            c.drawText(label, pts[2 * i], y, text);
        }
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public boolean isDrawGridBackgroundEnabled() {
        return drawGridBackground;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDrag;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
    }

    public float getVisibleXRangeMaximum() {
        return visibleXRangeMaximum;
    }

    public float getVisibleXRangeMinimum() {
        return visibleXRangeMinimum;
    }

    public float getXChartMin() {
        return mXAxis.mAxisMinimum;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    /** The entry whose x is nearest to the touched x, over all data sets. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mViewPortHandler.contentWidth() <= 0) return null;
        float[] pt = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(pt);
        float xValue = pt[0];
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        int setIndex = 0;
        for (Object o : mData.getDataSets()) {
            IDataSet<?> set = (IDataSet<?>) o;
            if (set.isHighlightEnabled()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float d = Math.abs(e.getX() - xValue);
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = new Highlight(e.getX(), e.getY(), setIndex);
                        best.setAxis(set.getAxisDependency());
                        float[] px = new float[]{e.getX(), e.getY()};
                        getTransformer(set.getAxisDependency()).pointValuesToPixel(px);
                        best.setDraw(px[0], px[1]);
                    }
                }
            }
            setIndex++;
        }
        return best;
    }
}
