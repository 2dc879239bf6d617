/*
 * Contract for obtaining and returning Bitmaps by size and config, plus memory trimming and
 * clearing.
 */
package app.pool;

import android.graphics.Bitmap;

public interface BitmapPool {
    void trimMemory(int level);

    void clearAll();

    void release(Bitmap bitmap);

    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);
}
