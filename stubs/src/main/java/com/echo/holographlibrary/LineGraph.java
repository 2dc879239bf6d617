// Stand-in for HoloGraphLibrary's LineGraph (the project's customised fork, with its Portuguese
// setters): a view that keeps its lines, range and settings, without the library's drawing. A tap
// reports the nearest point of the first line to the OnPointClickedListener.
package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LineGraph extends View {

    public interface OnPointClickedListener {
        void onClick(int lineIndex, int pointIndex);
    }

    private final ArrayList<Line> lines = new ArrayList<>();
    private OnPointClickedListener listener;
    private float minY;
    private float maxY;
    private boolean maxYUserSet;
    private int lineToFill = -1;
    private int espessuraLinha = 2;
    private int espessuraPonto = 4;
    private boolean legenda = true;
    private boolean mostrarPontos = true;
    private boolean pontosVazios = true;
    private boolean segurarListener;

    public LineGraph(Context context) {
        super(context);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLine(Line line) {
        lines.add(line);
        postInvalidate();
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    public void removeAllLines() {
        lines.clear();
        postInvalidate();
    }

    public void setRangeY(int min, int max) {
        setRangeY((float) min, (float) max);
    }

    public void setRangeY(double min, double max) {
        setRangeY((float) min, (float) max);
    }

    public void setRangeY(float min, float max) {
        minY = min;
        maxY = max;
        maxYUserSet = true;
        postInvalidate();
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float max) {
        maxY = max;
        postInvalidate();
    }

    public void setMaxYUserSet(boolean userSet) {
        maxYUserSet = userSet;
    }

    public boolean isMaxYUserSet() {
        return maxYUserSet;
    }

    public void setLineToFill(int index) {
        lineToFill = index;
        postInvalidate();
    }

    public int getLineToFill() {
        return lineToFill;
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        this.listener = listener;
    }

    /** Line thickness. */
    public void setEspessuraLinha(int espessura) {
        espessuraLinha = espessura;
        postInvalidate();
    }

    public int getEspessuraLinha() {
        return espessuraLinha;
    }

    /** Point radius. */
    public void setEspessuraPonto(int espessura) {
        espessuraPonto = espessura;
        postInvalidate();
    }

    public int getEspessuraPonto() {
        return espessuraPonto;
    }

    /** Whether the axis labels (legend) are shown. */
    public void setLegenda(boolean legenda) {
        this.legenda = legenda;
        postInvalidate();
    }

    public boolean isLegenda() {
        return legenda;
    }

    /** Whether the points are marked. */
    public void setMostrarPontos(boolean mostrar) {
        mostrarPontos = mostrar;
        postInvalidate();
    }

    public boolean isMostrarPontos() {
        return mostrarPontos;
    }

    /** Whether the points are drawn hollow. */
    public void setPontosVazios(boolean vazios) {
        pontosVazios = vazios;
        postInvalidate();
    }

    public boolean isPontosVazios() {
        return pontosVazios;
    }

    /** Whether the graph keeps the touch (so a parent doesn't scroll while a point is picked). */
    public void setSegurarListener(boolean segurar) {
        segurarListener = segurar;
    }

    public boolean isSegurarListener() {
        return segurarListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (segurarListener && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !lines.isEmpty()) {
            Line line = lines.get(0);
            int count = line.getPoints().size();
            if (count > 0 && getWidth() > 0) {
                int index = Math.round(event.getX() / getWidth() * (count - 1));
                listener.onClick(0, Math.max(0, Math.min(count - 1, index)));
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
