package br.com.brivirix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The round crop of CircleTransform inside a white ring, for profile pictures shown over a cover image. */
public class CircleBorderTransform extends CircleTransform {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = super.transform(source);
        float r = bitmap.getWidth() / 2f;
        float border = Math.max(2f, bitmap.getWidth() / 30f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(border);
        Bitmap mutable = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(mutable).drawCircle(r, r, r - border / 2, paint);
        return mutable;
    }

    @Override
    public String key() {
        return "circle_border";
    }
}
