/*
 * Draws an emoji span whose glyph comes from its metadata. When the provider's indicator flag is
 * on, it first paints a filled highlight box as wide as the span, from top to bottom.
 */
package emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public final class EmojiHighlightSpan extends EmojiSpan {
    /**
     * Created lazily on the first highlighted draw and shared by every instance. Its colour is
     * read from the provider only at that moment.
     */
    private static Paint backgroundPaint;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int until, float x, int top, int y, int bottom, Paint paint) {
        if (EmojiProvider.get().isIndicatorEnabled()) {
            canvas.drawRect(x, top, x + getWidth(), bottom, getBackgroundPaint());
        }
        getMetadata().draw(canvas, x, y, paint);
    }

    private static Paint getBackgroundPaint() {
        if (backgroundPaint == null) {
            TextPaint textPaint = new TextPaint();
            backgroundPaint = textPaint;
            textPaint.setColor(EmojiProvider.get().getIndicatorColor());
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
        return backgroundPaint;
    }

    public EmojiHighlightSpan(EmojiMetadata metadata) {
        super(metadata);
    }
}
