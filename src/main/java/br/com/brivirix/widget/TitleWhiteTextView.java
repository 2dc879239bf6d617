/*
 * TextView preset to the title size, the branco color and Roboto Medium from the app assets. The
 * three constructors apply these after the superclass has read XML attributes, so textColor or
 * textSize from a layout are overwritten.
 */
package br.com.brivirix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class TitleWhiteTextView extends TextView {


    /**
     * Assigned only by the one-argument constructor; the other two leave it null.
     */
    Context context;

    public TitleWhiteTextView(Context context) {
        super(context);

        this.context = context;

        setTextColor(getResources().getColor(R.color.branco));
        // The value is already in pixels, so it is applied as COMPLEX_UNIT_PX to avoid double
        // scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title));

        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(face);
        } catch (Exception e) {
        }
    }

    public TitleWhiteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor(getResources().getColor(R.color.branco));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title));

        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(face);
        } catch (Exception e) {
        }

    }

    public TitleWhiteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTextColor(getResources().getColor(R.color.branco));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title));

        // When any constructor fails to load the font, the exception is swallowed and the default
        // typeface stays.
        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(face);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
