// Stand-in for MProgressBar (com.msquare.widget.mprogressbar): a view that keeps its progress
// (animatable through the "progress" property), without the library's drawing.
package com.msquare.widget.mprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MProgressBar extends View {
    private int max = 100;
    private int progress;

    public MProgressBar(Context context) {
        super(context);
    }

    public MProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
        if (progress > max) progress = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }
}
