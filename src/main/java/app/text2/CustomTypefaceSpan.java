package app.text2;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Typeface span that applies a given {@link Typeface}, faking bold and italic
 * where the paint's current style asks for them and the typeface lacks them.
 * */
public class CustomTypefaceSpan extends TypefaceSpan {

  private final Typeface typeface;

  /**
   * The family only goes to the superclass; drawing and measuring use the given typeface.
   */
  public CustomTypefaceSpan(String family, Typeface type) {
    super(family);
    typeface = type;
  }

  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    applyTypeface(ds, typeface);
  }

  @Override
  public void updateMeasureState(@NonNull TextPaint paint) {
    applyTypeface(paint, typeface);
  }

  private static void applyTypeface(Paint paint, Typeface tf) {
    int oldStyle;

    Typeface old = paint.getTypeface();
    // A paint with no typeface counts as style 0, so nothing gets faked.
    oldStyle = old == null ? 0 : old.getStyle();

    // These are style bits the paint asked for that tf lacks. For example, paint BOLD_ITALIC (3)
    // with tf BOLD (1) gives fake = 2, so only italic is simulated.
    int fake = oldStyle & ~tf.getStyle();
    if ((fake & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }

    if ((fake & Typeface.ITALIC) != 0) {
      // A negative skew slants glyphs to the right, imitating italic.
      paint.setTextSkewX(-0.25f);
    }

    paint.setTypeface(tf);
  }
}
