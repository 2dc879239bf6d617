/*
 * Draws bar charts whose bars and shadows have rounded corners, by overriding the per-data-set
 * drawing of the chart library's bar renderer. setCornerRadius stores a radius in pixels, which
 * drawDataSet reads for both passes: first the optional full-height shadows, then the bars. Bars
 * come from the renderer's buffer as left, top, right and bottom pixel values. Each bar becomes a
 * closed path from createRoundedBarPath. That path is filled with the render paint and, when the
 * data set has a border width, stroked again with the border paint.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedBarRenderer extends BarChartRenderer {

  /**
   * Shared by every shadow iteration; left and right are rewritten per entry and top and bottom
   * are then overwritten with the content area, so no value carries over between entries.
   */
  private final RectF barRect = new RectF();
  /**
   * Radius in pixels, used for both axes of every corner; it stays 0 until setCornerRadius is
   * called, and then the quad segments collapse to points and bars draw as plain rectangles.
   */
  private int cornerRadius;

  public RoundedBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
    super(chart, animator, viewPortHandler);
  }

  // topRight is the horizontal corner radius, bottomRight the vertical one
  private Path createRoundedBarPath(RectF rectF, float topRight, float bottomRight, boolean topBar) {

    float top = rectF.top;
    float left = rectF.left;
    float right = rectF.right;
    float bottom = rectF.bottom;

    Path path = new Path();

    // Radii are clamped to the range 0 to half the side so opposite corners never overlap; for
    // example a bar 20 px wide with radius 30 gets topRight 10 and a straight top edge of length
    // 0.
    if (topRight < 0) topRight = 0;
    if (bottomRight < 0) bottomRight = 0;
    float width = right - left;
    float height = bottom - top;
    if (topRight > width / 2) topRight = width / 2;
    if (bottomRight > height / 2) bottomRight = height / 2;

    float widthMinusCorners = (width - (2 * topRight));
    float heightMinusCorners = (height - (2 * bottomRight));

    // Top right corner
    path.moveTo(right, top + bottomRight);
    // The path starts on the right edge just below the top-right corner and then moves with
    // relative offsets, each quad using the square corner point as its control point.
    path.rQuadTo(0, -bottomRight, -topRight, -bottomRight);

    // Top
    path.rLineTo(-widthMinusCorners, 0);

    // Top left corner
    path.rQuadTo(-topRight, 0, -topRight, bottomRight);

    // Left
    path.rLineTo(0, heightMinusCorners);

    // With topBar the bottom edge is drawn square with straight segments of the same total length;
    // drawDataSet passes false, so every bar here is rounded on all four corners.
    if (topBar) {
      // ---- for Topbar ----

      // Bottom left corner
      path.rLineTo(0, bottomRight);

      // Bottom
      path.rLineTo(width, 0);

      // Bottom right corner
      path.rLineTo(0, -bottomRight);
    } else {
      // ---- for Bottombar ----

      // Bottom left corner
      path.rQuadTo(0, bottomRight, +topRight, bottomRight);

      // Bottom
      path.rLineTo(widthMinusCorners, 0);

      // Bottom right corner
      path.rQuadTo(+topRight, 0, +topRight, -bottomRight);
    }

    // Climbs the right edge back to the start point, so close() only seals a zero-length gap.
    path.rLineTo(0, -heightMinusCorners);

    path.close();
    return path;
  }

  @Override
  protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
    Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

    mBarBorderPaint.setColor(dataSet.getBarBorderColor());
    mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

    mShadowPaint.setColor(dataSet.getBarShadowColor());

    // The border pass below runs only for a positive border width; the paint is still configured
    // above either way.
    boolean drawBorder = dataSet.getBarBorderWidth() > 0f;

    float phaseX = mAnimator.getPhaseX();
    float phaseY = mAnimator.getPhaseY();

    // draw the bar shadow before the values
    if (mChart.isDrawBarShadowEnabled()) {

      mShadowPaint.setColor(dataSet.getBarShadowColor());

      float barWidth = mChart.getBarData().getBarWidth();
      float barWidthHalf = barWidth / 2.0f;

      // Shadows are drawn only for entries already revealed by the animation. For example, 10
      // entries at phaseX 0.55 give ceil(5.5), 6 shadows.
      int i = 0, count = (int) Math.ceil(dataSet.getEntryCount() * phaseX);

      // Caps the shadow count at the entry count, in case phaseX pushes the ceiling above it.
      final int limit = Math.min(count, dataSet.getEntryCount());

      for (; i < limit; i++) {

        final float x = dataSet.getEntryForIndex(i).getX();

        barRect.left = x - barWidthHalf;
        barRect.right = x + barWidthHalf;

        trans.rectValueToPixel(barRect);
        // Bars entirely left of the viewport are skipped, and the first bar starting past the
        // right edge ends the loop, so no later entry gets a shadow.
        if (!mViewPortHandler.isInBoundsLeft(barRect.right)) continue;

        if (!mViewPortHandler.isInBoundsRight(barRect.left)) break;

        // Shadows span the whole content height, whatever values the transform gave top and
        // bottom.
        barRect.top = mViewPortHandler.contentTop();
        barRect.bottom = mViewPortHandler.contentBottom();
        c.drawRoundRect(barRect, cornerRadius, cornerRadius, mShadowPaint);
      }
    }

    // initialize the buffer
    BarBuffer buffer = mBarBuffers[index];
    // Phases, data set index, inversion and bar width must be set before feed, which fills the
    // buffer in value space; pointValuesToPixel then converts it to pixels in place.
    buffer.setPhases(phaseX, phaseY);
    buffer.setDataSet(index);
    buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
    buffer.setBarWidth(mChart.getBarData().getBarWidth());

    buffer.feed(dataSet);

    trans.pointValuesToPixel(buffer.buffer);

    final boolean isSingleColor = dataSet.getColors().size() == 1;

    if (isSingleColor) {
      mRenderPaint.setColor(dataSet.getColor());
    }

    // Each bar takes four floats, so j / 4 is the entry index used for per-bar colors; for example
    // j = 8 is bar 2.
    for (int j = 0; j < buffer.size(); j += 4) {
      // Same culling as the shadows, using the bar's pixel right edge (j + 2) and left edge (j).
      if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) continue;

      if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break;

      if (!isSingleColor) {
        mRenderPaint.setColor(dataSet.getColor(j / 4));
      }

      RectF barRect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
              buffer.buffer[j + 3]);

      Path roundedBar = createRoundedBarPath(barRect, cornerRadius, cornerRadius, false);

      c.drawPath(roundedBar, mRenderPaint);

      if (drawBorder) {
        // The border path is built again from the same four buffer values and radius, so it traces
        // exactly the filled shape.
        roundedBar = createRoundedBarPath(
                new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3]), cornerRadius, cornerRadius, false);
        c.drawPath(roundedBar, mBarBorderPaint);
      }
    }
  }

  public void setCornerRadius(int radius) {
    // Converts dp to pixels and truncates toward zero; for example 2.75 px is stored as 2.
    this.cornerRadius = (int) Utils.convertDpToPixel(radius);
  }
}
