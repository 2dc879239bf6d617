/*
 * TextView that draws in Roboto Medium from the app assets and shows its text in upper case. It
 * sets no color or size, so those come from XML or the theme.
 */
package br.com.brivirix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {


    /**
     * Assigned only in the one-argument constructor; the others leave it null.
     */
    Context context;

    public RobotoTextView(Context context) {
        super(context);

        this.context = context;


        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(face);
        } catch (Exception e) {

        }
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);


        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(face);
        } catch (Exception e) {

        }

    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // In every constructor a failed asset load is ignored and the default typeface stays.
        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(face);
        } catch (Exception e) {

        }
    }

    /**
     * Uppercases with the default locale, which the lint suppression permits. A null text is
     * passed on as null, and any spans are dropped because only its string is kept.
     */
    @SuppressLint ("DefaultLocale")
    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's own constructor routes its initial text through this method, so text from XML
        // is upper-cased too; "Salvar" shows as "SALVAR".
        super.setText(text == null ? null : text.toString().toUpperCase(), type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
