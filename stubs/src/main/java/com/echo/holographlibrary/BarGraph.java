// Stand-in for HoloGraphLibrary's BarGraph (the project's customised fork, with its Portuguese
// setters): a view that keeps its bars and settings, without the library's drawing. A tap on the
// view reports the bar under it to the OnBarClickedListener.
package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BarGraph extends View {

    public interface OnBarClickedListener {
        void onClick(int index);
    }

    private ArrayList<Bar> bars = new ArrayList<>();
    private OnBarClickedListener listener;
    private boolean showBarText = true;
    private int margemLateral;
    private String moeda = "";

    public BarGraph(Context context) {
        super(context);
    }

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        postInvalidate();
    }

    public ArrayList<Bar> getBars() {
        return bars;
    }

    public void removeAll() {
        bars = new ArrayList<>();
        postInvalidate();
    }

    public void setOnBarClickedListener(OnBarClickedListener listener) {
        this.listener = listener;
    }

    public void setShowBarText(boolean show) {
        showBarText = show;
        postInvalidate();
    }

    public boolean isShowBarText() {
        return showBarText;
    }

    /** Side margin of the bar area, in pixels. */
    public void setMargemLateral(int margem) {
        margemLateral = margem;
        postInvalidate();
    }

    public int getMargemLateral() {
        return margemLateral;
    }

    /** Currency symbol put before the bar values. */
    public void setMoeda(String moeda) {
        this.moeda = moeda == null ? "" : moeda;
        postInvalidate();
    }

    public String getMoeda() {
        return moeda;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !bars.isEmpty()) {
            float usable = getWidth() - 2f * margemLateral;
            if (usable > 0) {
                int index = (int) ((event.getX() - margemLateral) / (usable / bars.size()));
                if (index >= 0 && index < bars.size()) listener.onClick(index);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
