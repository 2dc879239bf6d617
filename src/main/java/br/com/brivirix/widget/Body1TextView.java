/*
 * A TextView that gives itself the black_54 color, the body1 dimension as text size and the Roboto
 * Regular font from assets, repeating these steps in each of its three constructors.
 */
package br.com.brivirix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class Body1TextView extends TextView {
	
	Context context;
	
	public Body1TextView(Context context) {
		super(context);
		this.context = context;
		
		setTextColor(getResources().getColor(R.color.black_54));
		// getDimension already yields pixels, so the PX unit keeps the size from being scaled
		// twice.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body1));
		try {
			// A missing or unreadable font file is swallowed, and the default typeface stays.
			Typeface otf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			setTypeface(otf);
		} catch (Exception e) {}
	}

	public Body1TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// These calls follow super, so they override any color or size given in the layout's XML
		// attributes.
		setTextColor(getResources().getColor(R.color.black_54));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body1));
		try {
			Typeface otf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			setTypeface(otf);
		} catch (Exception e) {}
	}

	public Body1TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	
		setTextColor(getResources().getColor(R.color.black_54));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.body1));
		try {
			Typeface otf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			setTypeface(otf);
		} catch (Exception e) {}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
