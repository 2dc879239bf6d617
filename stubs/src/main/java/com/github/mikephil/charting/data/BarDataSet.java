// Stand-in for MPAndroidChart's BarDataSet.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int stackSize = 1;
    private int barShadowColor = Color.rgb(215, 215, 215);
    private float barBorderWidth;
    private int barBorderColor = Color.BLACK;
    private int highLightAlpha = 120;
    private int highLightColor = Color.BLACK;
    private String[] stackLabels = new String[]{"Stack"};

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
        for (BarEntry e : getEntries()) {
            if (e.getYVals() != null && e.getYVals().length > stackSize) stackSize = e.getYVals().length;
        }
    }

    /** A stacked entry reaches from the sum of its negative values to the sum of its positive ones. */
    @Override
    public void calcMinMax() {
        super.calcMinMax();
        for (BarEntry e : mEntries) {
            if (e.getYVals() == null) continue;
            float negative = 0f;
            float positive = 0f;
            for (float v : e.getYVals()) {
                if (v < 0) negative += v;
                else positive += v;
            }
            mYMin = Math.min(mYMin, negative);
            mYMax = Math.max(mYMax, positive);
        }
    }

    @Override
    public boolean isStacked() {
        return stackSize > 1;
    }

    @Override
    public int getStackSize() {
        return stackSize;
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    @Override
    public int getBarShadowColor() {
        return barShadowColor;
    }

    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }

    @Override
    public float getBarBorderWidth() {
        return barBorderWidth;
    }

    public void setBarBorderColor(int color) {
        barBorderColor = color;
    }

    @Override
    public int getBarBorderColor() {
        return barBorderColor;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return highLightAlpha;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }
}
