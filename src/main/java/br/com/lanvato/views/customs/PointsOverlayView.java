/*
 * Draws a filled yellow circle of radius 10 at each point given to setPoints, on top of the view's
 * normal drawing. setPoints replaces the whole array and calls invalidate so the view redraws.
 * Passing null clears the circles.
 */
package br.com.lanvato.views.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {

    private Paint paint;

    /**
     * Coordinates are in this view's own pixel space.
     */
    PointF [] points;

    public PointsOverlayView(Context context) {
        super(context);
        initPaint();
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointsOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first so the circles are painted over the view's content.
        super.draw(canvas);
        if(points != null)
            for (PointF point : points) {
                // The radius is 10 raw pixels and is not scaled for screen density.
                canvas.drawCircle(point.x, point.y, 10, paint);
            }
    }

    public void setPoints(PointF[] points){
        this.points = points;
        invalidate();
    }
}
