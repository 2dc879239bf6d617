// Stand-in for HoloGraphLibrary's PieGraph: a view that keeps its slices, ring thickness and
// selected slice, without the library's drawing.
package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PieGraph extends View {
    private final ArrayList<PieSlice> slices = new ArrayList<>();
    private int thickness = 50;
    private int indexSelected = -1;

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        postInvalidate();
    }

    public ArrayList<PieSlice> getSlices() {
        return slices;
    }

    public void removeSlices() {
        slices.clear();
        postInvalidate();
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        postInvalidate();
    }

    public int getThickness() {
        return thickness;
    }

    public void setIndexSelected(int index) {
        indexSelected = index;
        postInvalidate();
    }

    public int getIndexSelected() {
        return indexSelected;
    }
}
