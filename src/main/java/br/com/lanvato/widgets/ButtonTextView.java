/*
 * Styles a TextView with the black_87 color, the button dimension as size and Roboto Regular, and
 * shows every text it is given in upper case. The style is set after the superclass reads layout
 * attributes, so it overrides XML color and size.
 */
package br.com.lanvato.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class ButtonTextView extends TextView {
	/**
	 * Assigned only by the one-argument constructor; null for views built from XML.
	 */
	Context context;
	
    public ButtonTextView(Context context) {
		super(context);
		this.context = context;
		setTextColor(getResources().getColor(R.color.black_87));
		// The dimension is already in pixels, so PX keeps it from being scaled twice.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button));
		try{
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
			setTypeface(font);
		}
		catch(Exception e){
			
		};
	}

    public ButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	setTextColor(getResources().getColor(R.color.black_87));
    	setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button));
    	try{
    		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    		setTypeface(font);
    	}
    	catch(Exception e){
    		
    	};
    }

    public ButtonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	setTextColor(getResources().getColor(R.color.black_87));
    	setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button));
    	try{
    		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    		setTypeface(font);
    	}
    	catch(Exception e){
    		
    	};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * All setText overloads funnel here, including the call TextView's constructor makes for
     * android:text, so "save" shows as "SAVE". toString() drops spans, so styled text loses its
     * formatting.
     */
    @SuppressLint("DefaultLocale")
	@Override
    public void setText(CharSequence text, BufferType type) {
    	// A null text is passed on as null. Uppercasing uses the device's default locale, so the
    	// result can differ by language, as with Turkish dotted i.
    	super.setText(text == null ? null : text.toString().toUpperCase(), type);
    }
}
