// Stand-in for HoloGraphLibrary's Line (the project's customised fork): a series of points.
package com.echo.holographlibrary;

import java.util.ArrayList;

public class Line {
    private final ArrayList<LinePoint> points = new ArrayList<>();
    private int color;
    private boolean showPoints = true;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public LinePoint getPoint(int index) {
        return points.get(index);
    }

    public ArrayList<LinePoint> getPoints() {
        return points;
    }

    public int getSize() {
        return points.size();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isShowingPoints() {
        return showPoints;
    }

    public void setShowingPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }
}
