/*
 * Fixes a TextView's look when built: white_87 as text color, body1 as pixel text size and Roboto
 * Regular from assets. The settings run after the superclass constructor has applied layout
 * attributes, so XML textColor and textSize are overwritten.
 */
package br.com.lanvato.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class Body1WhiteTextView extends TextView {
	/**
	 * Filled in only by the single-argument constructor, left null otherwise.
	 */
	Context context;
	
    public Body1WhiteTextView(Context context) {
		super(context);
		this.context = context;
		setTextColor(getResources().getColor(R.color.white_87));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body1));
		try{
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
			setTypeface(font);
		}
		catch(Exception e){
			
		};
	}

	public Body1WhiteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	setTextColor(getResources().getColor(R.color.white_87));
    	// getDimension already scales to pixels; PX avoids a second scaling, so 14sp at density 2
    	// stays 28 px instead of 56.
    	setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body1));
    	try{
    		// Should the font asset fail to load, the catch keeps the inherited typeface.
    		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    		setTypeface(font);
    	}
    	catch(Exception e){
    		
    	};
    }

    public Body1WhiteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	setTextColor(getResources().getColor(R.color.white_87));
    	setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body1));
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

}
