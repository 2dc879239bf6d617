/*
 * A TextureView that, once given an aspect ratio, measures itself to the largest size of that
 * ratio fitting inside the space its parent offers; with no ratio set it takes the full offered
 * size.
 */
package br.com.lanvato.views.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;


    public AutoFitTextureView(Context context) {
        this(context, null);
    }


    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The two values only form a ratio, so 16 and 9 act like 1600 and 900; requestLayout makes
     * onMeasure apply the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);


        // A zero in either part means no ratio is set, which also keeps the divisions below from
        // dividing by zero.
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // This uses truncating integer math: for a 4:3 ratio in a 1080 by 1920 space, 1920*4/3
            // = 2560 exceeds 1080, so the size becomes 1080 by 810.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }
}
