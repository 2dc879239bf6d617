/*
 * Draws MPAndroidChart bar data sets with rounded corners instead of plain rectangles. drawDataSet
 * follows the stock bar renderer. It may first paint full-height shadow columns. It then fills the
 * data set's bar buffer with pixel coordinates and draws each visible bar as a Path built by
 * createRoundedBarPath; the border reuses the same shape. The corner radius is kept in pixels and
 * stays 0 until setCornerRadiusDp is called.
 */
package app.util2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarChartRenderer extends BarChartRenderer
{
    /**
     * Reused for every shadow column, so no rectangle is allocated per entry.
     */
    private final RectF barRect = new RectF();
    /**
     * Radius in pixels, used for both the x and the y radius.
     */
    private int cornerRadius;

    public RoundedBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Starts on the right edge just below the top corner, curves into the top edge, runs left,
     * curves down into the left edge, then finishes along the bottom and right edges. Radii are
     * clamped to half the width and height. For a 20 x 100 px bar with radius 30, rx becomes 10
     * and ry stays 30, giving w_2x 0 and h_2x 40, so the top is one curve with no straight part.
     */
    private Path createRoundedBarPath(RectF rect, float rx, float ry, boolean useTopCorners)
    {
        float top = rect.top;
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;

        Path path = new Path();

        // Negative values not allowed
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;

        float w = right - left;
        float h = bottom - top;

        // Limit corner radius
        if (rx > w / 2) rx = w / 2;
        if (ry > h / 2) ry = h / 2;

        float w_2x = w - 2 * rx;
        float h_2x = h - 2 * ry;

        path.moveTo(right, top + ry);

        path.rQuadTo(0, -ry, -rx, -ry);
        path.rLineTo(-w_2x, 0);
        path.rQuadTo(-rx, 0, -rx, ry);
        path.rLineTo(0, h_2x);

        // true gives square bottom corners; false, which drawDataSet always passes, rounds all
        // four corners.
        if (useTopCorners)
        {
            path.rLineTo(0, ry);
            path.rLineTo(w, 0);
            path.rLineTo(0, -ry);
        }
        else
        {
            path.rQuadTo(0, ry, rx, ry);
            path.rLineTo(w_2x, 0);
            path.rQuadTo(rx, 0, rx, -ry);
        }

        path.rLineTo(0, -h_2x);
        path.close();

        return path;

    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index)
    {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));


        mShadowPaint.setColor(dataSet.getBarShadowColor());

        // The border width comes from the data set in dp; any positive value turns on the outline
        // pass.
        boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled())
        {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            BarData barData = mChart.getBarData();

            final float barWidth = barData.getBarWidth();
            final float barWidthHalf = barWidth / 2.0f;
            float x;

            // Shadows are drawn only for entries already revealed by the animation. With 10
            // entries at phaseX 0.55, ceil(5.5) gives 6 shadows.
            for (int i = 0, count = (int) Math.min(Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount()); i < count; i++)
            {

                BarEntry e = dataSet.getEntryForIndex(i);

                x = e.getX();

                barRect.left = x - barWidthHalf;
                barRect.right = x + barWidthHalf;

                trans.rectValueToPixel(barRect);

                // Bars wholly left of the viewport are skipped. Entries run in increasing x, so
                // the first bar past the right edge ends the loop.
                if (!mViewPortHandler.isInBoundsLeft(barRect.right))
                {
                    continue;
                }

                if (!mViewPortHandler.isInBoundsRight(barRect.left))
                    break;

                // Shadows fill the whole content height whatever the bar's value.
                barRect.top = mViewPortHandler.contentTop();
                barRect.bottom = mViewPortHandler.contentBottom();

                c.drawRoundRect(barRect, cornerRadius, cornerRadius, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = this.mBarBuffers[index];
        // The buffer takes the animation phases, so the animation reaches the bar coordinates
        // through feed.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());

        // After feed and pointValuesToPixel, each bar takes four floats in pixels: left, top,
        // right, bottom.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor)
        {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // Steps one bar at a time; j / 4 is that bar's index, used to pick its color.
        for (int j = 0; j < buffer.size(); j += 4)
        {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor)
            {
                // Set the color for the currently drawn value. If the index
                // is out of bounds, reuse colors.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            RectF newRect = new RectF(buffer.buffer[j], buffer.buffer[j + 1],
                    buffer.buffer[j + 2], buffer.buffer[j + 3]);

            // A new RectF and Path are built for each visible bar.
            Path roundedBar = createRoundedBarPath(newRect, cornerRadius, cornerRadius, false);

            c.drawPath(roundedBar, mRenderPaint);

            if (drawBorder)
            {
                RectF rectBar = new RectF(buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2], buffer.buffer[j + 3]);

                Path path = createRoundedBarPath(rectBar, cornerRadius, cornerRadius, false);
                c.drawPath(path, mBarBorderPaint);
            }
        }
    }

    public void setCornerRadiusDp(int cornerRadius)
    {
        // Converted to pixels once and truncated to a whole number, so any fraction of a pixel is
        // dropped.
        this.cornerRadius = (int) Utils.convertDpToPixel(cornerRadius);
    }

}
