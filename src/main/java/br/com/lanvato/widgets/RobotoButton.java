/*
 * Button that swaps its typeface for Roboto Medium read from the app assets in each constructor,
 * leaving text color and size to the theme and layout attributes.
 */
package br.com.lanvato.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoButton extends Button {
	/**
	 * Set only in the one-argument constructor; XML-inflated buttons keep it null.
	 */
	Context context;
	
    public RobotoButton(Context context) {
		super(context);
		this.context = context;
		try{
			// A failed load is caught and ignored, so the button keeps its default typeface.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
			setTypeface(font);
		}
		catch(Exception e){
			
		};
	}

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	try{
    		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    		setTypeface(font);
    	}
    	catch(Exception e){
    		
    	};
    }

    public RobotoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	try{
    		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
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
