// Stand-in for MPAndroidChart's PieChart: keeps its slices and settings, and draws one arc per
// entry, sized by its share of the total and in its data set's colour, from the rotation angle
// clockwise; the hole (when on) in the hole colour, the centre text, and the entry labels and values
// as text where turned on. A tap selects the slice under it (by angle around the centre).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public int getHoleColor() {
        return holeColor;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return holeRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadiusPercent;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    @Deprecated
    public void setDrawSliceText(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public int getEntryLabelColor() {
        return entryLabelColor;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle % 360f;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return drawCenterText;
    }

    /** The pie fills the largest circle centred in the view, as getHighlightByTouchPoint reads it. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        float sum = mData == null ? 0f : mData.getYValueSum();
        if (set == null || set.getEntryCount() == 0 || sum <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float hole = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - hole, cy - hole, cx + hole, cy + hole);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            Path slice = new Path();
            if (sweep >= 359.99f) {
                slice.setFillType(Path.FillType.EVEN_ODD);
                slice.addCircle(cx, cy, radius, Path.Direction.CW);
                if (hole > 0) slice.addCircle(cx, cy, hole, Path.Direction.CW);
            } else if (hole > 0) {
                slice.arcTo(outer, start, sweep);
                slice.arcTo(inner, start + sweep, -sweep);
            } else {
                slice.moveTo(cx, cy);
                slice.arcTo(outer, start, sweep);
            }
            slice.close();
            fill.setColor(set.getColor(i));
            canvas.drawPath(slice, fill);
            start += sweep;
        }
        if (hole > 0) {
            fill.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, fill);
        }
        drawSliceTexts(canvas, set, sum, cx, cy, hole > 0 ? (radius + hole) / 2f : radius * 0.65f);
        if (drawCenterText && hole > 0 && centerText.length() > 0) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(Utils.convertDpToPixel(12f));
            String[] lines = centerText.toString().split("\n");
            float y = cy - (lines.length - 1) * text.getTextSize() / 2f + text.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, text);
                y += text.getTextSize();
            }
        }
    }

    /** Each slice's entry label and value (as a percentage when usePercentValues is on), where turned on, at the slice's middle. */
    private void drawSliceTexts(Canvas canvas, IPieDataSet set, float sum, float cx, float cy, float at) {
        boolean values = set.isDrawValuesEnabled();
        if (!drawEntryLabels && !values) return;
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setTextAlign(Paint.Align.CENTER);
        label.setColor(entryLabelColor);
        label.setTextSize(Utils.convertDpToPixel(13f));
        Paint value = new Paint(label);
        if (set instanceof DataSet) {
            value.setColor(((DataSet<?>) set).getValueTextColor());
            value.setTextSize(Utils.convertDpToPixel(((DataSet<?>) set).getValueTextSize()));
        }
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / sum * 360f;
            double middle = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) (at * Math.cos(middle));
            float y = cy + (float) (at * Math.sin(middle));
            boolean labelled = drawEntryLabels && e.getLabel() != null;
            if (labelled) canvas.drawText(e.getLabel(), x, y, label);
            if (values) {
                float shown = usePercentValues ? Math.abs(e.getY()) / sum * 100f : e.getY();
                canvas.drawText(set.getValueFormatter().getPieLabel(shown, e), x, labelled ? y + value.getTextSize() : y, value);
            }
            start += sweep;
        }
    }

    /** The slice under the point: by the angle from the centre, inside the pie's circle. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSet() == null) return null;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double dist = Math.hypot(x - cx, y - cy);
        if (dist > radius) return null;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        if (angle < 0) angle += 360;
        angle = ((angle - rotationAngle) % 360 + 360) % 360;
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (sum <= 0) return null;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / sum * 360f;
            if (angle >= start && angle < start + sweep) {
                Highlight h = new Highlight(i, e.getY(), 0);
                h.setDraw(x, y);
                return h;
            }
            start += sweep;
        }
        return null;
    }
}
