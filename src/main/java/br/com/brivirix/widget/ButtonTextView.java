/*
 * A TextView for button labels: each constructor sets the black_87 color, the button text size and
 * the Roboto Regular asset font, and every text it stores is converted to upper case.
 */
package br.com.brivirix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import br.com.galdator.controller.R;

public class ButtonTextView extends TextView {
	
	Context context;
	
	public ButtonTextView(Context context) {
		super(context);
		this.context = context;
		
		setTextColor(getResources().getColor(R.color.black_87));
		// getDimension returns pixels, so the PX unit keeps the size from being scaled twice.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button));
		try {
			Typeface otf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			setTypeface(otf);
		} catch (Exception e) {}
	}

	public ButtonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Applied after super, so it overrides any color or size given in XML.
		setTextColor(getResources().getColor(R.color.black_87));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button));
		try {
			Typeface otf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			setTypeface(otf);
		} catch (Exception e) {}
	}

	public ButtonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setTextColor(getResources().getColor(R.color.black_87));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button));
		try {
			Typeface otf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			setTypeface(otf);
		} catch (Exception e) {}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void setText(final CharSequence text, final BufferType type) {
		// The other setText overloads, including the one that applies XML text, route through this
		// one, so all text is uppercased, while null passes through unchanged. toUpperCase here
		// uses the default locale, which the lint suppression accepts.
		super.setText(text == null ? null : text.toString().toUpperCase(), type);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
